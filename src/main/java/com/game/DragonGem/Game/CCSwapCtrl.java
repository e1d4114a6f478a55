/*
 * Turns drags on the jewel grid into two-cell swaps and animates them. Each frame Main runs
 * handleTouch, which feeds touch-down and touch-move events to onTouchAction, then updateSwaps,
 * which slides the jewels, and then drawSelector. onTouchAction and updateSwaps share swapState. A
 * slot goes from 0 (idle) to 1 (cell selected) to 2 (sliding), and to 3 (sliding back) when the
 * swap makes no match, before it returns to 0. With two slots, a second swap can be picked while
 * the first is still moving, and the srcRow to dstCol fields are scratch values that both methods
 * overwrite.
 */
package com.game.DragonGem.Game;

import com.game.DragonGem.Function.CCMedia;
import com.game.DragonGem.Function.CCPUB;
import com.game.DragonGem.Function.CCTouch;
import com.rabbit.gbd.Gbd;

public class CCSwapCtrl {

    // per slot: [0] state, [1] direction, [2..3] source cell, [4..5] target cell
    public int[][] swapState = new int[2][6];
    /**
     * Same array object as CCMaze.cells at the time this controller is built, indexed [row][col]
     * like the maze methods.
     */
    public CCJewels[][] jewels = CCMaze.cells;

    public int touchX, touchY;
    /**
     * Slot that takes the next touch and that drawSelector shows; onTouchAction moves it on after
     * a swap starts, wrapping 1 back to 0.
     */
    public int slot;
    /**
     * Cell that drawSelector draws at; row is also the loop counter in Init.
     */
    public int row, cellCol;
    public int srcRow, srcCol, dstRow, dstCol;
    /**
     * Grows by frame time and is only used modulo 0.2 in drawSelector, so its growth never changes
     * the range of the scale.
     */
    public float pulseTime;
    public float pulseScale;
    public int swapDir;

    public CCMaze maze;

    public CCSwapCtrl(CCMaze maze) {
        this.maze = maze;
    }

    /**
     * Only the state entries are cleared; stored cells and directions stay until a new selection
     * overwrites them.
     */
    public void Init() {
        slot = 0;
        for (row = 0; row < 2; row++) {
            resetSlot(row);
        }
    }

    /**
     * Gives a type only for a jewel in mode 1, the mode both swapped jewels get back when a slide
     * ends; a jewel in mode 2 mid-swap reads as -1, so it never extends a run in hasMatchAt.
     */
    public int jewelTypeAt(int r, int c) {
        if (maze.getCellType(r, c, true, false) == -1) {
            return -1;
        }
        if (CCMaze.cells[r][c].mode != 1) {
            return -1;
        }
        return CCMaze.cells[r][c].type;
    }

    /**
     * Same test as jewelTypeAt but with the last getCellType flag true; used for cells picked by
     * touch.
     */
    public int peekJewelType(int r, int c) {
        if (maze.getCellType(r, c, true, true) == -1) {
            return -1;
        }
        if (CCMaze.cells[r][c].mode != 1) {
            return -1;
        }
        return CCMaze.cells[r][c].type;
    }

    public final void handleTouch() {
        // A down and a move in the same call are both handled, down first, so a selection made by
        // the down can be completed by the move at once.
        if (maze.canMove) {
            if (CCTouch.chkTouchDown()) {
                touchX = CCTouch.getTouchDown_X();
                touchY = CCTouch.getTouchDown_Y();
                int row = maze.rowAtY(touchY);
                int col = maze.columnAtX(touchX);
                onTouchAction(4, row, col);
            }
            if (CCTouch.chkTouchMove()) {
                touchX = CCTouch.getTouchMove_X();
                touchY = CCTouch.getTouchMove_Y();
                int row = maze.rowAtY(touchY);
                int col = maze.columnAtX(touchX);
                onTouchAction(16, row, col);
            }
        }
        // Runs even when input was skipped, so a false canMove set elsewhere blocks exactly one
        // call.
        maze.canMove = true;
    }

    /**
     * Pulls a target that is two cells from src one cell closer, so a fast drag that skips a cell
     * still lands on a neighbour: src 3 and target 5 give 4, src 3 and target 1 give 2. Any other
     * distance is kept, and three cells away then fails getSwapDirection.
     */
    public final int adjustCoord(int src, int target) {
        if (src == target - 2) {
            target--;
        } else if (src == target + 2) {
            target++;
        }
        return target;
    }

    /**
     * Codes 1 and 2 mean the target is one column after or before the source, and 3 and 4 one row
     * after or before; diagonal, farther or same-cell targets give -1. updateSwaps uses the code
     * to pick the axis and sign of the slide.
     */
    public final int getSwapDirection(int fromRow, int fromCol, int toRow, int toCol) {
        if (fromCol + 1 == toCol && fromRow == toRow) return 1;
        if (fromCol == toCol + 1 && fromRow == toRow) return 2;
        if (fromCol == toCol && fromRow + 1 == toRow) return 3;
        if (fromCol == toCol && fromRow == toRow + 1) return 4;
        return -1;
    }

    public void onTouchAction(int eventType, int row, int col) {
        // Slots in state 2 or 3 match no case, so touches are ignored while the current slot is
        // still animating.
        switch (swapState[slot][0]) {
            case 0:
                // In state 0 only a touch-down (4) on a pickable cell selects it; moves are
                // ignored.
                if (eventType != 16) {
                    if (peekJewelType(row, col) == -1) return;
                    swapState[slot][0] = 1;
                    swapState[slot][2] = row;
                    swapState[slot][3] = col;
                }
                break;
            case 1:
                srcRow = swapState[slot][2];
                srcCol = swapState[slot][3];
                dstRow = adjustCoord(srcRow, row);
                dstCol = adjustCoord(srcCol, col);
                // Returning here skips the slot wrap below and leaves the selection as it was.
                if (peekJewelType(dstRow, dstCol) == -1) return;
                swapDir = getSwapDirection(srcRow, srcCol, dstRow, dstCol);
                if (jewels[srcRow][srcCol] == null) swapDir = -1;
                if (swapDir != -1) {
                    swapState[slot][0] = 2;
                    swapState[slot][4] = dstRow;
                    swapState[slot][5] = dstCol;
                    swapState[slot][1] = swapDir;
                    jewels[srcRow][srcCol].setMode(2);
                    jewels[dstRow][dstCol].setMode(2);
                    // From slot 1 this gives 2, which the modulo below turns back to 0.
                    slot++;
                } else {
                    // Touching the same cell or a farther one moves the selection instead of
                    // swapping: from (2,2), a touch at (2,6) keeps 6 in adjustCoord, gets
                    // direction -1 and selects (2,6).
                    swapState[slot][0] = 1;
                    swapState[slot][2] = dstRow;
                    swapState[slot][3] = dstCol;
                }
        }
        slot %= 2;
    }

    public void resetSlot(int idx) {
        swapState[idx][0] = 0;
    }

    /**
     * Counts the run of equal types through the cell, at most two on each side, first along the
     * row and then along the column, and is true once either count reaches 3. An A at c with A at
     * c-2, c-1 and c+1 gives 1+2+1 = 4; a gap stops a side, so A at c-2 but not c-1 adds nothing.
     */
    public final boolean hasMatchAt(int row, int col) {
        int type = maze.getCellType(row, col, true, false);
        if (type == -1) return false;

        int horizontal = 1;
        if (jewelTypeAt(row, col - 1) == type) {
            horizontal++;
            if (jewelTypeAt(row, col - 2) == type) horizontal++;
        }
        if (jewelTypeAt(row, col + 1) == type) {
            horizontal++;
            if (jewelTypeAt(row, col + 2) == type) horizontal++;
        }
        if (horizontal >= 3) return true;

        int vertical = 1;
        if (jewelTypeAt(row - 1, col) == type) {
            vertical++;
            if (jewelTypeAt(row - 2, col) == type) vertical++;
        }
        if (jewelTypeAt(row + 1, col) == type) {
            vertical++;
            if (jewelTypeAt(row + 2, col) == type) vertical++;
        }
        return vertical >= 3;
    }

    public final void drawSelector() {
        if (swapState[slot][0] != 1) return;
        row = swapState[slot][2];
        cellCol = swapState[slot][3];

        pulseTime += CCPUB.getDeltaTime_H(0.005f);
        // Triangle wave between 0.9 and 1.0 with period 0.2: pulseTime % 0.2 of 0 gives 1.0, 0.05
        // gives |-0.05| - 0.1 + 1 = 0.95, and 0.1 gives 0.9.
        pulseScale = Math.abs(pulseTime % 0.2f - 0.1f) - 0.1f + 1.0f;
        Gbd.canvas.writeSprite(483, jewels[row][cellCol].posX, jewels[row][cellCol].posY, 3, 1, 1, 1, 1, pulseScale, pulseScale, 0, false, false);
    }

    public final void updateSwaps() {
        // The local slot hides the field, so the slot that takes input is not changed here.
        for (int slot = 0; slot < 2; slot++) {
            int swapStateValue = swapState[slot][0];

            srcRow = swapState[slot][2];
            srcCol = swapState[slot][3];
            dstRow = swapState[slot][4];
            dstCol = swapState[slot][5];

            // A slot whose source cell is empty is dropped in any state.
            if (jewels[srcRow][srcCol] == null) {
                resetSlot(slot);
                continue;
            }

            if (swapStateValue == 0) {
                resetSlot(slot);
                continue;
            }

            // A selection is dropped once the selected jewel's mode in the maze is no longer 1.
            if (swapStateValue == 1 && maze.getMode(srcRow, srcCol) != 1) {
                resetSlot(slot);
                continue;
            }
            if (swapStateValue == 2 || swapStateValue == 3) {
                boolean reachedTarget;
                // Both jewels move by the same getDeltaTime_H(5) step in opposite directions, and
                // the slide ends when the source passes the target cell's centre.
                switch (swapState[slot][1]) {
                    case 1:
                        jewels[srcRow][srcCol].posX += CCPUB.getDeltaTime_H(5);
                        jewels[dstRow][dstCol].posX -= CCPUB.getDeltaTime_H(5);
                        reachedTarget = jewels[srcRow][srcCol].posX > CCMaze.getCell_CX(dstCol);
                        break;
                    case 2:
                        jewels[srcRow][srcCol].posX -= CCPUB.getDeltaTime_H(5);
                        jewels[dstRow][dstCol].posX += CCPUB.getDeltaTime_H(5);
                        reachedTarget = jewels[srcRow][srcCol].posX < CCMaze.getCell_CX(dstCol);
                        break;
                    case 3:
                        jewels[srcRow][srcCol].posY += CCPUB.getDeltaTime_H(5);
                        jewels[dstRow][dstCol].posY -= CCPUB.getDeltaTime_H(5);
                        reachedTarget = jewels[srcRow][srcCol].posY > CCMaze.getCell_CY(dstRow);
                        break;
                    case 4:
                        jewels[srcRow][srcCol].posY -= CCPUB.getDeltaTime_H(5);
                        jewels[dstRow][dstCol].posY += CCPUB.getDeltaTime_H(5);
                        reachedTarget = jewels[srcRow][srcCol].posY < CCMaze.getCell_CY(dstRow);
                        break;
                    default:
                        reachedTarget = false;
                        break;
                }

                // The step can overshoot the centre, so both jewels are snapped to the exact
                // centres of each other's cells before the maze cells are swapped.
                if (reachedTarget) {
                    jewels[srcRow][srcCol].posY = CCMaze.getCell_CY(dstRow);
                    jewels[srcRow][srcCol].posX = CCMaze.getCell_CX(dstCol);
                    jewels[dstRow][dstCol].posY = CCMaze.getCell_CY(srcRow);
                    jewels[dstRow][dstCol].posX = CCMaze.getCell_CX(srcCol);
                    jewels[srcRow][srcCol].setMode(1);
                    jewels[dstRow][dstCol].setMode(1);

                    // Everything after this reads the cells as swapCells leaves them.
                    maze.swapCells(srcRow, srcCol, dstRow, dstCol);
                    // a type 7 jewel swapped with anything but type 8 is handled by the maze
                    if ((jewels[srcRow][srcCol].type == 7 && jewels[dstRow][dstCol].type != 8) || (jewels[dstRow][dstCol].type == 7 && jewels[srcRow][srcCol].type != 8)) {
                        if (jewels[srcRow][srcCol].type == 7 && jewels[dstRow][dstCol].type != 8) {
                            maze.startColorClear(srcRow, srcCol, dstRow, dstCol);
                        } else {
                            maze.startColorClear(dstRow, dstCol, srcRow, srcCol);
                        }
                        resetSlot(slot);
                        continue;
                    }

                    maze.needsMatchCheck = true;

                    // State 2 is the player's swap: cells that match get bit 0x20 and the slot is
                    // freed; if neither matches, both jewels go back to mode 2 and state 3 replays
                    // the slide with the same stored cells and direction.
                    if (swapStateValue == 2) {
                        boolean sourceHasMatch = hasMatchAt(srcRow, srcCol);
                        boolean targetHasMatch = hasMatchAt(dstRow, dstCol);

                        if (sourceHasMatch) jewels[srcRow][srcCol].state |= 0x20;
                        if (targetHasMatch) jewels[dstRow][dstCol].state |= 0x20;

                        if (sourceHasMatch || targetHasMatch) {
                            resetSlot(slot);
                        } else {
                            // no match: swap back
                            jewels[srcRow][srcCol].setMode(2);
                            jewels[dstRow][dstCol].setMode(2);
                            swapState[slot][0] = 3;
                            CCMedia.PlaySound(2);
                        }
                    } else if (swapStateValue == 3) {
                        // State 3 ends the return slide without a match check.
                        resetSlot(slot);
                    }
                }
            }
        }
    }

    /**
     * Input runs before animation, so a swap started this frame takes its first step in the same
     * frame; the selector is drawn last, for the slot that now takes input.
     */
    public void Main() {
        if (CCMaze.isOver) return;
        if (CCMaze.levelCleared) return;
        handleTouch();
        updateSwaps();
        drawSelector();
    }

}
