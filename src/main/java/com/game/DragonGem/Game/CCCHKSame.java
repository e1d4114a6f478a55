/*
 * Finds runs of three or more matching jewels in CCMaze.cells and tags them in each cell's state
 * bits. scanAll sweeps every row left to right, then every column top to bottom, starting
 * scanGroup at the cursor. scanGroup recurses along the line while the jewel type matches,
 * counting into groupCount, and tags each cell of a long enough run as the recursion unwinds. The
 * recursion moves the shared cursor scanRow/scanCol that the loops in scanAll also drive, so after
 * a run the loop resumes at the first non-matching cell. finishGroup then reports the run to the
 * maze as a combo and a thunder request.
 */
package com.game.DragonGem.Game;

public class CCCHKSame {
   //连续同色数量
   public int groupCount;
   //检查方向：5 = 同一行内逐列检查 ＆ 6 = 同一列内逐行检查
   public int scanDirection;
   //检查组合
   public int groupFlags;
   //宝石类型
   public int groupType;
   //雷电状态
   public boolean thunderFlag;
   //所属迷宫
   public CCMaze maze;
   //扫描行号
   public int scanRow;
   //扫描列号
   public int scanCol;

   public CCCHKSame(CCMaze owner) {
      maze = owner;
   }

   public void Main() {
      scanAll();
   }

   public final void scanAll() {
      //5 = 同一行内逐列检查
      scanDirection = 5;
      for(scanRow = 0; scanRow < CCMaze.rowCount; ++scanRow) {
         for(scanCol = 0; scanCol < CCMaze.columnCount; ++scanCol) {

            // The run fields are reset before each start, so groupCount and groupFlags describe
            // only the run that begins at the cursor.
            groupFlags = 0;
            groupCount = 0;
            groupType = -1;

            thunderFlag = false;
            //起始坐标
            scanGroup();
            finishGroup(groupCount, thunderFlag);
         }
      }
      //6 = 同一列内逐行检查
      scanDirection = 6;
      for(scanCol = 0; scanCol < CCMaze.columnCount; ++scanCol) {
         for(scanRow = 0; scanRow < CCMaze.rowCount; ++scanRow) {

            groupFlags = 0;
            groupCount = 0;
            groupType = -1;
            thunderFlag = false;
            //起始坐标
            scanGroup();
            finishGroup(groupCount, thunderFlag);
         }
      }
   }

   /**
    * Advances along the current scan line and returns false at the last cell, so the recursion
    * stops at the board edge and the cursor stays there.
    */
   public final boolean moveNext() {
      if (scanDirection == 5 && scanCol < CCMaze.columnCount - 1) {
         ++scanCol;
         return true;
      } else if (scanDirection == 6 && scanRow < CCMaze.rowCount - 1) {
         ++scanRow;
         return true;
      } else {
         return false;
      }
   }

   public final boolean movePrev() {
      if (scanDirection == 5 && scanCol >= 1) {
         --scanCol;
         return true;
      } else if (scanDirection == 6 && scanRow >= 1) {
         --scanRow;
         return true;
      } else {
         return false;
      }
   }

   public final void scanGroup() {
      int startRow = scanRow;
      int startCol = scanCol;
      // prevCount is 0 only for the cell the run starts at, since groupCount is zeroed before the
      // first call.
      int prevCount = groupCount;
       //不可用格子返回 -1，否则返回宝石类型
      int jewelType = getJewelType(scanRow, scanCol);
      if (groupType == -1) {
         groupType = jewelType;
      }
      if (jewelType==-1) {
         return;
      }
      //如果检查到的类型与起始类型不同
      if (groupType != jewelType) {
         // Stepping back leaves the cursor on the run's last matching cell, so the increment in
         // scanAll lands on the mismatching cell, which starts the next scan. For example, A A A B
         // scans from B next, not from the second A.
         movePrev();
         return;
      }

      if (maze.getMode(scanRow, scanCol) != 1) {
         return;
      }
      //相同宝石累计数
      ++groupCount;
      markGroupFlags(scanRow, scanCol);
      //向下个位置继续查找下个宝石
      if (moveNext()) {
         scanGroup();
      }

      //3个或以上宝石时，走下面。
      if (groupCount >= 3) {
         markDirection(startRow, startCol);
         // Cells with a nonzero effect keep the direction tag but get none of the bits set below.
         if (CCMaze.cells[startRow][startCol].effect != 0) {
            return;
         }

         // Bits 2 and 4 tag horizontal and vertical runs. When a run crosses a cell already tagged
         // in the other direction, each of its cells holding both bits gets 16 and thunderFlag is
         // raised.
         if ((groupFlags & 6) == 6) {
            if ((CCMaze.cells[startRow][startCol].state & 6) == 6) {
               thunderFlag = true;
               CCMaze.cells[startRow][startCol].state |= 16;
            }

            return;
         }

         // For a run of 4, bit 8 goes on every cell of the run that carries bit 32 if any cell has
         // it, and otherwise only on the run's first cell. Runs of 5 or more follow the same rule
         // with bit 16.
         if (groupCount == 4) {
            if ((groupFlags & 32) == 32) {
               if ((CCMaze.cells[startRow][startCol].state & 32) == 32) {
                  CCMaze.cells[startRow][startCol].state |= 8;
               }
            } else if (prevCount == 0) {
               CCMaze.cells[startRow][startCol].state |= 8;
            }

            return;
         }

         if (groupCount >= 5) {
            if ((groupFlags & 32) == 32) {
               if ((CCMaze.cells[startRow][startCol].state & 32) == 32) {
                  CCMaze.cells[startRow][startCol].state |= 16;
               }
            } else if (prevCount == 0) {
               CCMaze.cells[startRow][startCol].state |= 16;
            }
         }
         return;
      }
   }

   /**
    * Reads the groupCount and thunderFlag fields. A crossing run requests setMakeRanThunder(2)
    * without a combo. A run of 3 or more adds a combo, and runs of 4 or of 5+ also request 1 or 2.
    */
   public final void finishGroup(int count, boolean hasThunder) {
      if (thunderFlag) {
         CCMaze.setMakeRanThunder(2);
      } else {
         if (groupCount < 3) {
            return;
         }

         maze.updateCombo();
         if (groupCount == 4) {
            CCMaze.setMakeRanThunder(1);
         }

         if (groupCount >= 5) {
            CCMaze.setMakeRanThunder(2);
         }
      }
   }

   /**
    * In a row scan, bit 4 means the cell is already in a vertical run; in a column scan, bit 2
    * means it is in a horizontal one.
    */
   public final void markGroupFlags(int row, int col) {
      if (scanDirection == 5 && (CCMaze.cells[row][col].state & 4) == 4) {
         groupFlags |= 6;
      }

      if (scanDirection == 6 && (CCMaze.cells[row][col].state & 2) == 2) {
         groupFlags |= 6;
      }

      if ((CCMaze.cells[row][col].state & 32) == 32) {
         groupFlags |= 32;
      }

   }


   public int getJewelType(int row, int col) {
      if (maze.getCellType(row, col, true, false) == -1) {
         return -1;
      }
      if (CCMaze.cells[row][col].mode != 1) {
         return -1;
      }
      return CCMaze.cells[row][col].type;
   }



   public final void markDirection(int row, int col) {
      if (scanDirection == 5) {
         CCMaze.cells[row][col].state |= 2;
      }

      if (scanDirection == 6) {
         CCMaze.cells[row][col].state |= 4;
      }

   }
}
