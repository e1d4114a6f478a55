/*
 * Checks the board's rules on a CCMaze with the fixed test board. setUp builds an Activity and the
 * node objects, turns on GameDriver.fixedBoard with layer 1 in all ten rows, creates and resets a
 * maze and empties the message queue, and tearDown turns the fixed board off so later tests get
 * the level tables. Each test lays out jewels with board and then drives the match checker, swap
 * controller, hint or tile map by hand.
 */
package com.game.DragonGem.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.DragonGem.CCGameRenderer;
import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Data.CCWorldAData;
import com.game.DragonGem.Data.CCWorldBData;
import com.game.DragonGem.Event.CCNodeObj;
import com.game.DragonGem.Function.CCPUB;
import com.game.DragonGem.GameDriver;
import com.rabbit.gbd.CCActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The board's rules: matches, specials, swaps, hints and the cell flags. */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
    // No line of three and no move: each type differs from its neighbours across and down.
    private static final String[] STUCK = {
        "12341234", "34123412", "12341234", "34123412", "12341234",
        "34123412", "12341234", "34123412", "12341234", "34123412"};

    private CCMaze maze;

    @Before
    public void setUp() {
        Robolectric.buildActivity(CCActivity.class).create();
        CCNodeObj.MakeNodeObj();
        CCGlobal.mapType = 1;
        // The fixed types equal STUCK: row 1, column 0 gives 1 + 2 % 4 = 3, the first digit of
        // "34123412".
        GameDriver.fixedBoard(1, 10);
        maze = new CCMaze();
        maze.Init();
        maze.resetLevel();
        // Emptied so the counts asserted later hold only messages sent by the test's own actions.
        CCGameRenderer.msgQueue.clearMsg();
        CCPUB.tickCount = 1;
    }

    @After
    public void tearDown() {
        GameDriver.noFixedBoard();
    }

    /** Puts settled jewels on the board: a digit is a type, '.' an empty cell. */
    private void board(String... rows) {
        // Every cell is emptied first, so the result depends on the strings alone; c - '0' turns
        // the digit into a type, and mode 1 is the settled state that the checks treat as not
        // cleared.
        for (int row = 0; row < 10; row++) {
            for (int col = 0; col < 8; col++) {
                char c = rows[row].charAt(col);
                maze.removeCell(row, col);
                if (c != '.') {
                    CCMaze.CreatJewels(row, col, CCMaze.getCell_CX(col), CCMaze.getCell_CY(row), c - '0');
                    CCMaze.cells[row][col].setMode(1);
                }
            }
        }
    }

    /**
     * One pass of the match checker, then activation of the specials it marked.
     */
    private void match() {
        maze.matchChecker.Main();
        maze.activateSpecialCells();
    }

    private static int mode(int row, int col) {
        return CCMaze.cells[row][col].mode;
    }

    private static String[] stuckWith(int row, String line) {
        // clone gives a fresh array, so STUCK itself never changes; only the one row is replaced.
        String[] rows = STUCK.clone();
        rows[row] = line;
        return rows;
    }

    @Test
    public void runOfThreeClearsAndScores() {
        // Three 5s at columns 0 to 2 of row 9 go to mode 3, while column 3 and the row above stay
        // at 1, and the first of the three queued messages has type 53.
        board(stuckWith(9, "55534123"));
        match();
        assertEquals(3, mode(9, 0));
        assertEquals(3, mode(9, 2));
        assertEquals(1, mode(9, 3));
        assertEquals(1, mode(8, 0));
        assertEquals(3, CCGameRenderer.msgQueue.getCount());
        assertEquals(53, CCGameRenderer.msgQueue.getMsg(0).getType());
    }

    @Test
    public void runOfFourLeavesABombThatClearsThreeByThree() {
        // A run of four leaves effect 1 on column 0, still in mode 1, while column 3 clears.
        board(stuckWith(9, "55553412"));
        match();
        assertEquals(1, CCMaze.cells[9][0].effect);
        assertEquals(1, mode(9, 0));
        assertEquals(3, mode(9, 3));

        // Effect 1 fired at (5,3) clears the square of rows 4 to 6 and columns 2 to 4; (3,3) and
        // (5,5), two steps away, stay.
        board(STUCK);
        CCMaze.cells[5][3].effect = 1;
        maze.activateCell(5, 3);
        for (int row = 4; row <= 6; row++) {
            for (int col = 2; col <= 4; col++) {
                assertEquals(3, mode(row, col));
            }
        }
        assertEquals(1, mode(3, 3));
        assertEquals(1, mode(5, 5));
    }

    @Test
    public void runOfFiveOrACrossMakesTheWildJewelThatClearsOneColour() {
        // Five in a row turns column 0 into type 7 and clears the rest of the run.
        board(stuckWith(9, "55555412"));
        match();
        assertEquals(7, CCMaze.cells[9][0].type);
        assertEquals(1, mode(9, 0));
        assertEquals(3, mode(9, 4));

        // Column 0 of rows 7 and 8 also becomes 5, so a run down column 0 and one along row 9
        // share (9,0); that corner again becomes type 7 and both arms clear.
        String[] cross = stuckWith(9, "55534123");
        cross[7] = "54123412";
        cross[8] = "52341234";
        board(cross);
        match();
        assertEquals(7, CCMaze.cells[9][0].type);
        assertEquals(3, mode(7, 0));
        assertEquals(3, mode(9, 2));

        // The wild jewel swapped with a 3 clears every 3.
        board(STUCK);
        CCMaze.cells[5][3].type = 7;
        // The partner (5,4) holds a 3, as row 5 of STUCK is "34123412".
        maze.startColorClear(5, 3, 5, 4);
        // colorClearType goes back to -1 when the clearing ends; the bound of 20 * 8 * 2 = 320
        // updates only stops the loop if it never does.
        for (int i = 0; i < 20 * 8 * 2 && maze.colorClearType != -1; i++) {
            maze.updateColorClear();
        }
        for (int row = 0; row < 10; row++) {
            for (int col = 0; col < 8; col++) {
                // Cleared are every 3 on the board plus the wild jewel's own cell.
                boolean cleared = STUCK[row].charAt(col) == '3' || row == 5 && col == 3;
                assertEquals(row + "," + col, cleared ? 3 : 1, mode(row, col));
            }
        }
    }

    private void swapFor(int frames) {
        for (int i = 0; i < frames; i++) {
            maze.swapController.updateSwaps();
        }
    }

    @Test
    public void swapWithNoMatchSwapsBackAndOneWithAMatchStays() {
        board(STUCK);
        CCJewels a = CCMaze.cells[5][3];
        CCJewels b = CCMaze.cells[5][4];
        // Action 4 on (5,3), then 16 on its right neighbour, starts a swap of the two.
        maze.swapController.onTouchAction(4, 5, 3);
        maze.swapController.onTouchAction(16, 5, 4);
        // Twelve frames in, state 3 is reached; twelve more bring it to 0, with the same two jewel
        // objects back in their cells and at their x positions.
        swapFor(12);
        assertEquals(3, maze.swapController.swapState[0][0]);
        swapFor(12);
        assertEquals(0, maze.swapController.swapState[0][0]);
        assertSame(a, CCMaze.cells[5][3]);
        assertSame(b, CCMaze.cells[5][4]);
        assertEquals(CCMaze.getCell_CX(3), (int) a.posX);

        // Row 9 reads 556 and (8,2) becomes 5, so moving it down completes 555; the swap stays,
        // needsMatchCheck is set, and the match then clears (9,2).
        board(stuckWith(9, "55634123"));
        CCMaze.cells[8][2].type = 5;
        maze.swapController.onTouchAction(4, 8, 2);
        maze.swapController.onTouchAction(16, 9, 2);
        swapFor(24);
        assertEquals(5, CCMaze.cells[9][2].type);
        assertTrue(maze.needsMatchCheck);
        maze.checkMatches();
        maze.activateSpecialCells();
        assertEquals(3, mode(9, 2));
    }

    @Test
    public void onlyNeighboursSwapAndFarTouchesAreDrawnIn() {
        board(STUCK);
        CCSwapCtrl swap = maze.swapController;
        // The right neighbour gives 1 and (4,3) gives 4, while a diagonal or a cell two columns
        // off gives -1.
        assertEquals(1, swap.getSwapDirection(5, 3, 5, 4));
        assertEquals(4, swap.getSwapDirection(5, 3, 4, 3));
        assertEquals(-1, swap.getSwapDirection(5, 3, 6, 4));
        assertEquals(-1, swap.getSwapDirection(5, 3, 5, 5));
        // 3 and 5 give 4, and 3 and 1 give 2, one step from 3 toward the second; 3 and 6 give 6.
        assertEquals(4, swap.adjustCoord(3, 5));
        assertEquals(2, swap.adjustCoord(3, 1));
        assertEquals(6, swap.adjustCoord(3, 6));

        // A move onto the diagonal (6,4) still counts: state 1, with row 6 and column 4 at indices
        // 2 and 3; a further move to (6,6) gives state 2, with 5 at index 5.
        swap.onTouchAction(4, 5, 3);
        swap.onTouchAction(16, 6, 4);
        assertEquals(1, swap.swapState[0][0]);
        assertEquals(6, swap.swapState[0][2]);
        assertEquals(4, swap.swapState[0][3]);
        swap.onTouchAction(16, 6, 6);
        assertEquals(2, swap.swapState[0][0]);
        assertEquals(5, swap.swapState[0][5]);
    }

    @Test
    public void hintFindsTheMoveAndNoneOnAStuckBoard() {
        // On STUCK no swap makes a line; once (8,2) is 5, the down swap is found and the hint sits
        // at column 2's x, halfway between the y of rows 8 and 9.
        board(STUCK);
        maze.hint.init();
        assertFalse(maze.hint.findHintMove());

        board(stuckWith(9, "55634123"));
        CCMaze.cells[8][2].type = 5;
        assertTrue(maze.hint.findHintMove());
        assertEquals(CCMaze.getCell_CX(2), maze.hint.hintX);
        assertEquals((CCMaze.getCell_CY(8) + CCMaze.getCell_CY(9)) / 2, maze.hint.hintY);
    }

    @Test
    public void eachWorldLoadsItsOwnLevelTable() {
        // With the fixed board off, Init loads stage 1 from world 2's table and then world 1's;
        // deepToString compares the two-dimensional arrays by content.
        GameDriver.noFixedBoard();
        CCGlobal.stage = 1;
        CCGlobal.world = 2;
        maze.Init();
        assertEquals(java.util.Arrays.deepToString(CCWorldBData.tileLayers[1]),
                java.util.Arrays.deepToString(maze.mapState.cellState));
        CCGlobal.world = 1;
        maze.Init();
        assertEquals(java.util.Arrays.deepToString(CCWorldAData.tileLayers[1]),
                java.util.Arrays.deepToString(maze.mapState.cellState));
    }

    @Test
    public void tilesLoseALevelAHitAndFlagsBreakAsTheRulesSay() {
        CCScrMAP map = maze.mapState;
        // A state of 4 loses one per hit: 3 after one, and after three more it stops at 1.
        map.cellState[5][3] = 4;
        map.hitCell(5, 3);
        assertEquals(3, map.getCellType(5, 3));
        map.hitCell(5, 3);
        map.hitCell(5, 3);
        map.hitCell(5, 3);
        assertEquals(1, map.getCellType(5, 3));

        // Chained: not matched, broken by a match beside it.
        board(stuckWith(9, "55534123"));
        // 256 | 1 is tile 1 with the chained flag: the run breaks at (9,1), so (9,0) stays
        // settled, and updateNeighbors from (9,2) leaves plain 1.
        map.cellState[9][1] = 256 | 1;
        match();
        assertEquals(1, mode(9, 0));
        map.updateNeighbors(9, 2);
        assertEquals(1, map.cellState[9][1]);

        // Frozen: matches but can't be moved, broken by a match on it.
        board(stuckWith(9, "55534123"));
        // 512 | 1 is frozen tile 1: action 4 on it starts no swap, yet the run through it clears
        // it, and updateNeighbors on the cell itself leaves plain 1.
        map.cellState[9][1] = 512 | 1;
        maze.swapController.onTouchAction(4, 9, 1);
        assertEquals(0, maze.swapController.swapState[0][0]);
        match();
        assertEquals(3, mode(9, 1));
        map.updateNeighbors(9, 1);
        assertEquals(1, map.cellState[9][1]);

        // Stone: 1024 -> 2048 -> 4096 -> none, one step a match beside it, and nothing falls past it.
        map.cellState[4][6] = 1024 | 1;
        // 3 is the row just above the stone at row 4 of column 6.
        assertEquals(3, maze.findLowestFree(6));
        map.updateCell(4, 6);
        assertEquals(2048, map.getFlags(4, 6));
        map.updateCell(4, 6);
        assertEquals(4096, map.getFlags(4, 6));
        map.updateCell(4, 6);
        assertEquals(1, map.cellState[4][6]);
        // Under a stone in the top cell, the column's jewels stay where they are.
        board(STUCK);
        map.cellState[0][7] = 1024 | 1;
        maze.dropJewels();
        assertEquals(CCMaze.getCell_CY(9), (int) CCMaze.cells[9][7].posY);
    }
}
