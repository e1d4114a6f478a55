/*
 * Finds and draws a swap hint once the board has been still for a while. Each frame Main first
 * calls checkBoardStuck, which resets everything through init when the maze has no jewels, the
 * level is cleared or over, or any cell leaves mode 1. Because of that reset, hintTimer only runs
 * up on a resting board. Once hintTimer reaches searchDelay, tryShowHint scans the board through
 * findHintMove and checkHintAt. A hit stores the swap's midpoint and direction in showHint, and
 * drawHint draws the animated marker once the timer reaches drawDelay.
 */
package com.game.DragonGem.Game;

import com.game.DragonGem.CCGameRenderer;
import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Function.CCPUB;
import com.rabbit.gbd.Gbd;

public class CCHint {
   //提示图片帧
   public static final int[] hintSprites = {358, 359, 360, 361, 360, 359};
   //左右
   public boolean blockedLeft;
   public boolean blockedRight;
   //上下
   public boolean blockedUp;
   public boolean blockedDown;
   //左右
   public int typeLeft;
   public int typeRight;
   //上下
   public int typeUp;
   public int typeDown;
   //左右第2个格子
   public int typeLeft2;
   public int typeRight2;
   //上下第2个格子
   public int typeUp2;
   public int typeDown2;
   //是否显示提示
   public boolean hintShown;
   //固定行列参数
   public int rowCount;
   public int colCount;
   //链接显示坐标
   public int hintX;
   public int hintY;
   //链接角度
   public float hintAngle;
   //链接计时器
   public int hintTimer;
   //查找提示时间延时
   public final int searchDelay = 60;
   //显示图片时间延时
   public final int drawDelay = 300;
   //所属迷宫
   public CCMaze maze;

   public CCHint(CCMaze owner) {

      maze = owner;
   }

   public void Main() {
      checkBoardStuck();
      tryShowHint();
      drawHint();
      // The timer stops growing once it reaches drawDelay, so it stays near 300 while the board
      // rests.
      if (hintTimer < drawDelay) {
         hintTimer += CCPUB.getDeltaTime_H(1);
      }
   }

   /**
    * Resetting here is what restarts the 60-unit and 300-unit waits whenever any cell leaves mode
    * 1.
    */
   public final void checkBoardStuck() {
      //条件不满足或有宝石不处于状态1时重置提示
      if (!maze.hasJewels || CCMaze.levelCleared || CCMaze.isOver) {
         init();
         return;
      }

      for (int i = 0; i < rowCount; ++i) {
         for (int j = 0; j < colCount; ++j) {
            // Null cells are skipped, so holes in the layout never cause a reset.
            if (CCMaze.cells[i][j] != null && CCMaze.cells[i][j].mode != 1) {
               init();
               return;
            }
         }
      }

   }

   public final void tryShowHint() {
      // From searchDelay on, the search repeats every frame from a new random start until a hint
      // is found; on a board with no move it fails every frame.
      if (!hintShown) {
         // When no move exists game state 6 adds an extra effect; in other states nothing happens.
         if (hintTimer >= searchDelay && !findHintMove()) {
            if (CCGlobal.gameState == 6) {
               CCGameRenderer.msgQueue.addMsg(40, 56, 0);
            }
         }
      }
   }

   /**
    * Leaves hintTimer at drawDelay, so a hint found now is drawn by the next drawHint without the
    * usual wait.
    */
   public void resetHintTimer() {
      hintTimer = searchDelay;
      hintTimer = drawDelay;
      if (!hintShown) {
         findHintMove();
      }
   }

   public final boolean findHintMove() {
      // The random offsets vary which hint is found, and wrapping with % still visits every cell
      // once. With 8 rows and startRow 5, the rows go 5, 6, 7, 0 and on up to 4.
      int startRow = CCPUB.Random(rowCount);
      int startCol = CCPUB.Random(colCount);


      for (int i = 0; i < rowCount; ++i) {
         for (int j = 0; j < colCount; ++j) {
            int row = (i + startRow) % rowCount;
            int col = (j + startCol) % colCount;
            if (checkHintAt(row, col)) {
               return true;
            }
         }
      }

      return false;
   }

   public final void drawHint() {
      if (!hintShown) {
         return;
      }
      if (hintTimer < drawDelay) {
         return;
      }
      // Steps through the six-frame back-and-forth strip, one frame every 3 counts of
      // CCGlobal.frameCount.
      int frame = (CCGlobal.frameCount / 3 % 6);
      Gbd.canvas.writeSprite(hintSprites[frame], hintX, hintY, 3, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, hintAngle, false, false);
   }

   public final void showHint(int srcRow, int srcCol, int dstRow, int dstCol) {
      hintShown = true;
      // The marker sits midway between the two cell centres; centres at x 100 and 160 give 130. A
      // same-row swap is drawn at 0 degrees and any other at 90.
      hintX = (CCMaze.getCell_CX(srcCol) + CCMaze.getCell_CX(dstCol)) / 2;
      hintY = (CCMaze.getCell_CY(srcRow) + CCMaze.getCell_CY(dstRow)) / 2;
      if (srcRow == dstRow) {
         hintAngle = 0.0F;
      } else {
         hintAngle = 90.0F;
      }

   }

   public int getJewelType(int row, int col) {
      if (maze.getCellType(row, col, true, false) == -1) {
         return -1;
      } else if (CCMaze.cells[row][col].mode != 1) {
         return -1;
      } else {
         return CCMaze.cells[row][col].type;
      }
   }

   public void init() {
      // The board size is read from CCMaze each time the hint resets.
      rowCount = CCMaze.rowCount;
      colCount = CCMaze.columnCount;
      hintShown = false;
      hintX = 0;
      hintY = 0;
      hintAngle = 0.0F;
      hintTimer = 0;
   }

   public final boolean checkHintAt(int row, int col) {
      int centerType = getJewelType(row, col);
      // A frozen centre cannot be swapped, so no hint starts from it.
      boolean centerBlocked = maze.mapState.hasFrozenFlag(row, col);

      if (centerType == -1) {
         return false;
      } else if (centerBlocked) {
         return false;
      } else {
         // Off-board neighbours count as blocked, so no hint ever points past the edge. The type
         // and blocked fields are scratch values overwritten by each call.
         blockedLeft = isBlocked(row, col - 1);
         blockedRight = isBlocked(row, col + 1);
         blockedUp = isBlocked(row - 1, col);
         blockedDown = isBlocked(row + 1, col);
         typeLeft = getJewelType(row, col - 1);
         typeRight = getJewelType(row, col + 1);
         typeUp = getJewelType(row - 1, col);
         typeDown = getJewelType(row + 1, col);
         typeLeft2 = getJewelType(row, col - 2);
         typeRight2 = getJewelType(row, col + 2);
         typeUp2 = getJewelType(row - 2, col);
         typeDown2 = getJewelType(row + 2, col);
         // A type-7 centre is paired with the first neighbour, in the order left, right, up, down,
         // that has a jewel and is not frozen.
         if (centerType == 7) {
            if (typeLeft != -1 && !blockedLeft) {
               showHint(row, col, row, col - 1);
               return true;
            }

            if (typeRight != -1 && !blockedRight) {
               showHint(row, col, row, col + 1);
               return true;
            }

            if (typeUp != -1 && !blockedUp) {
               showHint(row, col, row - 1, col);
               return true;
            }

            if (typeDown != -1 && !blockedDown) {
               showHint(row, col, row + 1, col);
               return true;
            }
         }

         // Each rule swaps the centre with a neighbour whose jewel would complete three in a line
         // through the centre. Here left and right already match the upper jewel, so swapping it
         // down makes a horizontal three.
         if (typeLeft != -1 && typeLeft == typeRight && typeLeft == typeUp && !blockedUp) {
            showHint(row, col, row - 1, col);
            return true;
         }

         if (typeLeft != -1 && typeLeft == typeRight && typeLeft == typeDown && !blockedDown) {
            showHint(row, col, row + 1, col);
            return true;
         }

         if (typeUp != -1 && typeUp == typeDown && typeUp == typeLeft && !blockedLeft) {
            showHint(row, col, row, col - 1);
            return true;
         }

         if (typeUp != -1 && typeUp == typeDown && typeUp == typeRight && !blockedRight) {
            showHint(row, col, row, col + 1);
            return true;
         }

         // Two equal jewels to the left mean that a matching jewel swapped into the centre from
         // the right, above or below makes three in the row. Only the swapped neighbour's blocked
         // flag is checked.
         if (typeLeft == typeLeft2 && typeLeft != -1) {
            if (typeLeft == typeRight && !blockedRight) {
               showHint(row, col, row, col + 1);
               return true;
            }

            if (typeLeft == typeUp && !blockedUp) {
               showHint(row, col, row - 1, col);
               return true;
            }

            if (typeLeft == typeDown && !blockedDown) {
               showHint(row, col, row + 1, col);
               return true;
            }
         }

         if (typeRight == typeRight2 && typeRight != -1) {
            if (typeRight == typeLeft && !blockedLeft) {
               showHint(row, col, row, col - 1);
               return true;
            }

            if (typeRight == typeUp && !blockedUp) {
               showHint(row, col, row - 1, col);
               return true;
            }

            if (typeRight == typeDown && !blockedDown) {
               showHint(row, col, row + 1, col);
               return true;
            }
         }

         if (typeUp == typeUp2 && typeUp != -1) {
            if (typeUp == typeDown && !blockedDown) {
               showHint(row, col, row + 1, col);
               return true;
            }

            if (typeUp == typeLeft && !blockedLeft) {
               showHint(row, col, row, col - 1);
               return true;
            }

            if (typeUp == typeRight && !blockedRight) {
               showHint(row, col, row, col + 1);
               return true;
            }
         }

         if (typeDown == typeDown2 && typeDown != -1) {
            if (typeDown == typeUp && !blockedUp) {
               showHint(row, col, row - 1, col);
               return true;
            }

            if (typeDown == typeLeft && !blockedLeft) {
               showHint(row, col, row, col - 1);
               return true;
            }

            if (typeDown == typeRight && !blockedRight) {
               showHint(row, col, row, col + 1);
               return true;
            }
         }

         // No pattern matched around this centre, so findHintMove goes on to the next cell.
         return false;
      }
   }

   /**
    * Out-of-range coordinates return true before hasFrozenFlag is asked, so that method is only
    * called with cells on the board.
    */
   public boolean isBlocked(int row, int col) {
      if (row >= 0 && row < rowCount) {
         if (col >= 0 && col < colCount) {
            return maze.mapState.hasFrozenFlag(row, col);
         } else {
            return true;
         }
      } else {
         return true;
      }
   }
}
