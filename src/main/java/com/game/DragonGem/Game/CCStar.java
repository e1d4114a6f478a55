/*
 * Runs a star sequence through the static starState. Init sets it to -1, and once the maze reports
 * its tiles cleared, Main picks a random column, queues a message at its top row and moves to
 * state 0. setJewelsStar sets state 1 and turns the nearest jewel up a column into type 8. In
 * state 1, once the type 8 jewel at starJewelRow and starJewelCol is in mode 1 on its column's
 * lowest non-empty background row, Main removes it, flashes the maze, marks the level cleared and
 * moves to state 2.
 */
package com.game.DragonGem.Game;

import com.game.DragonGem.CCGameRenderer;
import com.game.DragonGem.Function.CCPUB;

public class CCStar {

   public int starJewelRow;
   public int starRow;
   public int starJewelCol;
   public int starCol;
   public boolean starOnBoard;
   /**
    * Static so setJewelsStar can change it without an instance; the states used here are -1, 0, 1
    * and 2.
    */
   public static int starState;
   public CCMaze maze;
   
   public CCStar(CCMaze maze) { this.maze = maze; }

   public static void setJewelsStar(int row, int col, int reserved) {
      starState = 1;
      int targetRow = row;

      // Move up the column to the nearest jewel, stopping at the top row.
      for(; CCMaze.cells[targetRow][col] == null && targetRow != 0; --targetRow) {
         ;
      }

      // Only row 0 can still be empty here, so a type 8 jewel is created there; otherwise the
      // jewel found is retyped to 8.
      if(CCMaze.cells[targetRow][col] == null) {
         CCMaze.CreatJewels(targetRow, col, CCMaze.getCell_CX(col), CCMaze.getCell_CY(targetRow), 8);
      } else {
         CCMaze.setCellType(8, targetRow, col);
      }

   }

   public void Init() {
      this.starOnBoard = false;
      this.starJewelRow = -1;
      this.starJewelCol = -1;
      starState = -1;
   }

   public void Main() {
      switch(starState) {
      case -1:
         if(this.maze.tilesCleared) {
            do {
               this.starCol = CCPUB.Random(CCMaze.columnCount);
               this.starRow = this.maze.mapState.findTopRow(this.starCol);
            } while(this.starRow == -1);

            CCGameRenderer.msgQueue.addMsg(40, 54, 0, 0, this.starCol, this.starRow);
            starState = 0;
         }
         break;
      case 0:
      default:
         break;
      case 1:
         if(this.starOnBoard) {
            int jewelType = this.maze.getCellType(this.starJewelRow, this.starJewelCol, false, false);
            // findBottomRow reads the background map, so the jewel must sit on the lowest
            // non-empty background cell of its column.
            if(jewelType == 8 && CCMaze.cells[this.starJewelRow][this.starJewelCol].mode == 1 && this.starJewelRow == this.maze.mapState.findBottomRow(this.starJewelCol)) {
               this.maze.removeCell(this.starJewelRow, this.starJewelCol);
               this.maze.flashAll();
               CCGameRenderer.msgQueue.addMsg(40, 55, 0, 0, CCMaze.getCell_CX(this.starJewelCol), CCMaze.getCell_CY(this.starJewelRow));
               starState = 2;
               CCMaze.levelCleared = true;
            }
         }
      }

   }
}
