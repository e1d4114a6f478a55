/*
 * Keeps the board's background tile grid, where each cell value packs a tile type and flag bits.
 * Init fills it from a world level table, a test layer or a uniform type 1, then derives a
 * border-bit grid with computeEdges. Main draws tiles, flag overlays and borders on each call
 * while sliding the board in from a 480-pixel horizontal offset, and returns true once that offset
 * reaches zero. During play, hitCell lowers a tile's type, and updateNeighbors and updateCell
 * clear flags or step a three-stage flag sequence on a cell and its four orthogonal neighbours.
 * Init must run before Main because it sets the row and column counts that every loop uses.
 */
package com.game.DragonGem.Game;

import com.game.DragonGem.CCGameRenderer;
import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Data.CCWorldAData;
import com.game.DragonGem.Data.CCWorldBData;
import com.game.DragonGem.Data.CCWorldCData;
import com.game.DragonGem.Data.CCWorldDData;
import com.game.DragonGem.Function.CCPUB;
import com.rabbit.gbd.Gbd;

public class CCScrMAP {

   // Each cell keeps its type in the low byte and its flags in bits 8-15.
   public int[][] cellState;
   /**
    * Border bits derived from cellState by computeEdges and read by drawEdges; they reflect
    * cellState as of the last computeEdges call.
    */
   public int[][] edgeFlags;
   /**
    * Indexed by tile type minus one, so types 1 to 4 map to entries 0 to 3; effectSprites below
    * uses the same indexing.
    */
   public static final int[] baseSprites = new int[] {114, 113, 112, 111};
   public static final int[] effectSprites = new int[] {114, 117, 116, 115};
   /**
    * Indexed as [stage][row][column]; holds the table chosen by loadLevelData.
    */
   public int[][][] levelData;
   /**
    * Counts consecutive hits on tiles of type 0 or 1; any hit on a higher type resets it.
    */
   public int plainHitCount;
   /**
    * Pixels added to every drawn x coordinate; Init sets 480 and updateScroll lowers it to 0.
    */
   public int scrollOffset;
   /**
    * Loop cursors shared by Init, Main and drawEdges; Main's own loop finishes before it calls
    * drawEdges, so the reuse does not clash.
    */
   public int curRow;
   public int curCol;
   /**
    * Copied from CCMaze in Init; the arrays are fixed at 10 rows by 8 columns, so larger counts
    * would index past them.
    */
   public int rowCount;
   public int colCount;

   public CCScrMAP() { 
      this.plainHitCount = 0; 
      this.cellState = new int[10][8];
      this.edgeFlags = new int[10][8]; 
   }

   public boolean isPlainCell(int row, int col) {
      // Any of the three stage bits 1024, 2048 or 4096 (together the mask 7168) rules a cell out
      // whatever its type.
      if(this.hasStoneFlag(row, col)) { return false; } 
      return this.getCellType(row, col) <= 1;
   }

   public boolean hasChainFlag(int row, int col) {
      return (this.getFlags(row, col) & 256) != 0;
   }

   public boolean isCellEmpty(int row, int col) {
      return this.cellState[row][col] == 0;
   }

   public boolean hasStoneFlag(int row, int col) {
      return (this.getFlags(row, col) & 7168) != 0;
   }

   public void hitCell(int row, int col) {
      if(this.getCellType(row, col) > 1) {
         // Only types 2 and up take damage. The effect sprite is queued for the type being left,
         // and the decrement lowers the low byte by one without borrowing into the flags, since
         // that byte is at least 2.
         CCGameRenderer.msgQueue.addMsg(40, 48, this.getEffectSprite(row, col), 0, CCMaze.getCell_CX(col), CCMaze.getCell_CY(row));
         --this.cellState[row][col];
         this.plainHitCount = 0;
      } else if(++this.plainHitCount > 20) {
         this.plainHitCount = 0;
         CCMaze.setMakeRanThunder(1);
      }

   }

   // Builds the border bits of every cell from its eight neighbours.
   public final void computeEdges() {
      // isOccupied treats positions outside the grid as empty, so border cells get their outer
      // bits and no neighbour probe can index out of range.
      for(int row = 0; row < this.rowCount; ++row) {
         for(int col = 0; col < this.colCount; ++col) {
            this.edgeFlags[row][col] = 0;
            // A cell counts as occupied when its whole value is non-zero, so flags alone on a type
            // 0 cell still count.
            boolean self = this.isOccupied(row, col);
            boolean up = this.isOccupied(row - 1, col);
            boolean down = this.isOccupied(row + 1, col);
            boolean left = this.isOccupied(row, col - 1);
            boolean right = this.isOccupied(row, col + 1);
            boolean upLeft = this.isOccupied(row - 1, col - 1);
            boolean upRight = this.isOccupied(row - 1, col + 1);
            boolean downLeft = this.isOccupied(row + 1, col - 1);
            boolean downRight = this.isOccupied(row + 1, col + 1);
            // Bits 2 to 16 need the cell filled with both orthogonal neighbours and the diagonal
            // of one quadrant empty. Bits 512 to 4096 need the horizontal neighbour filled with
            // the vertical one and the diagonal empty, and bits 8192 to 65536 the mirrored
            // vertical case.
            if(self && !upLeft && !left && !up) {
               this.edgeFlags[row][col] |= 2;
            }

            if(self && !upRight && !right && !up) {
               this.edgeFlags[row][col] |= 4;
            }

            if(self && !downLeft && !left && !down) {
               this.edgeFlags[row][col] |= 8;
            }

            if(self && !downRight && !right && !down) {
               this.edgeFlags[row][col] |= 16;
            }

            // Bits 32 to 256 need an empty cell whose two orthogonal neighbours in a quadrant are
            // filled. For example, an empty cell at (2,2) with (2,1) and (1,2) filled gets 32
            // whatever the diagonal holds.
            if(!self && left && up) {
               this.edgeFlags[row][col] |= 32;
            }

            if(!self && right && up) {
               this.edgeFlags[row][col] |= 64;
            }

            if(!self && left && down) {
               this.edgeFlags[row][col] |= 128;
            }

            if(!self && right && down) {
               this.edgeFlags[row][col] |= 256;
            }

            if(self && !upLeft && left && !up) {
               this.edgeFlags[row][col] |= 512;
            }

            if(self && !upRight && right && !up) {
               this.edgeFlags[row][col] |= 1024;
            }

            if(self && !downLeft && left && !down) {
               this.edgeFlags[row][col] |= 2048;
            }

            if(self && !downRight && right && !down) {
               this.edgeFlags[row][col] |= 4096;
            }

            if(self && !upLeft && !left && up) {
               this.edgeFlags[row][col] |= 8192;
            }

            if(self && !downLeft && !left && down) {
               this.edgeFlags[row][col] |= 16384;
            }

            if(self && !upRight && !right && up) {
               this.edgeFlags[row][col] |= 32768;
            }

            if(self && !downRight && !right && down) {
               this.edgeFlags[row][col] |= 65536;
            }
         }
      }

   }

   public final int getFlagSprite(int row, int col) {
      int flags = this.getFlags(row, col);
      int sprite = -1;
      // The switch compares the whole flag field, so combined flags such as 2048 with 512, and
      // values with no case, return -1.
      switch(flags) {
      case 256:
         sprite = 366;
         break;
      case 512:
         sprite = 362;
         break;
      case 1024:
         sprite = 379;
         break;
      case 2048:
         sprite = 380;
         break;
      case 4096:
         sprite = 381;
      }

      return sprite;
   }

   public boolean isScrollFinished() {
      // True once updateScroll has clamped the offset to zero; Main returns this.
      return this.scrollOffset <= 0;
   }

   public final int getBaseSprite(int row, int col) {
      // Valid only for types 1 to 4; Main calls it only for type 1 or above.
      return baseSprites[this.getCellType(row, col) - 1];
   }

   public final void updateScroll() {
      // getDeltaTime_H(12) gives the step for this call; the clamp stops the board overshooting
      // its resting position.
      this.scrollOffset -= CCPUB.getDeltaTime_H(12);
      if(this.scrollOffset < 0) {
         this.scrollOffset = 0;
      }

   }

   public final int getEffectSprite(int row, int col) {
      // hitCell calls this only for types above 1, so entries 1 to 3 are used there.
      return effectSprites[this.getCellType(row, col) - 1];
   }

   public final void drawEdges() {
      for(this.curRow = 0; this.curRow < this.rowCount; ++this.curRow) {
         for(this.curCol = 0; this.curCol < this.colCount; ++this.curCol) {
            // scrollOffset shifts only x, so the board slides horizontally while y stays fixed.
            int x = CCMaze.getCell_CX(this.curCol) + CCGlobal.dashX + this.scrollOffset;
            int y = CCMaze.getCell_CY(this.curRow) + CCGlobal.dashY;
            // Each set bit draws its own overlay at the same position, so one cell can stack
            // several; bits 2 through 65536 map in order to sprites 139 through 154.
            if(this.edgeFlags[this.curRow][this.curCol] != 0) {
               if((this.edgeFlags[this.curRow][this.curCol] & 2) == 2) {
                  Gbd.canvas.writeSprite(139, x, y, 0);
               }

               if((this.edgeFlags[this.curRow][this.curCol] & 4) == 4) {
                  Gbd.canvas.writeSprite(140, x, y, 0);
               }

               if((this.edgeFlags[this.curRow][this.curCol] & 8) == 8) {
                  Gbd.canvas.writeSprite(141, x, y, 0);
               }

               if((this.edgeFlags[this.curRow][this.curCol] & 16) == 16) {
                  Gbd.canvas.writeSprite(142, x, y, 0);
               }

               if((this.edgeFlags[this.curRow][this.curCol] & 32) == 32) {
                  Gbd.canvas.writeSprite(143, x, y, 0);
               }

               if((this.edgeFlags[this.curRow][this.curCol] & 64) == 64) {
                  Gbd.canvas.writeSprite(144, x, y, 0);
               }

               if((this.edgeFlags[this.curRow][this.curCol] & 128) == 128) {
                  Gbd.canvas.writeSprite(145, x, y, 0);
               }

               if((this.edgeFlags[this.curRow][this.curCol] & 256) == 256) {
                  Gbd.canvas.writeSprite(146, x, y, 0);
               }

               if((this.edgeFlags[this.curRow][this.curCol] & 512) == 512) {
                  Gbd.canvas.writeSprite(147, x, y, 0);
               }

               if((this.edgeFlags[this.curRow][this.curCol] & 1024) == 1024) {
                  Gbd.canvas.writeSprite(148, x, y, 0);
               }

               if((this.edgeFlags[this.curRow][this.curCol] & 2048) == 2048) {
                  Gbd.canvas.writeSprite(149, x, y, 0);
               }

               if((this.edgeFlags[this.curRow][this.curCol] & 4096) == 4096) {
                  Gbd.canvas.writeSprite(150, x, y, 0);
               }

               if((this.edgeFlags[this.curRow][this.curCol] & 8192) == 8192) {
                  Gbd.canvas.writeSprite(151, x, y, 0);
               }

               if((this.edgeFlags[this.curRow][this.curCol] & 16384) == 16384) {
                  Gbd.canvas.writeSprite(152, x, y, 0);
               }

               if((this.edgeFlags[this.curRow][this.curCol] & 32768) == 32768) {
                  Gbd.canvas.writeSprite(153, x, y, 0);
               }

               if((this.edgeFlags[this.curRow][this.curCol] & 65536) == 65536) {
                  Gbd.canvas.writeSprite(154, x, y, 0);
               }
            }
         }
      }

   }

   /**
    * Picks the level table for the world. Any other world keeps the previous table.
    */
   public final void loadLevelData() {
      switch(CCGlobal.world) {
      case 1:
         this.levelData = CCWorldAData.tileLayers;
         break;
      case 2:
         this.levelData = CCWorldBData.tileLayers;
         break;
      case 3:
         this.levelData = CCWorldCData.tileLayers;
         break;
      case 4:
         this.levelData = CCWorldDData.tileLayers;
      }

   }

   public void Init() {
      // The counts must be set before any loop or computeEdges below runs, since all of them bound
      // their scans with these fields.
      this.colCount = CCMaze.columnCount;
      this.rowCount = CCMaze.rowCount;
      switch(CCGlobal.mapType) {
      case 1:
         // Test maps read the layer cell by cell from CCTest and skip the world tables.
         if(CCTest.isTestMap) {
            for(this.curRow = 0; this.curRow < this.rowCount; ++this.curRow) {
               for(this.curCol = 0; this.curCol < this.colCount; ++this.curCol) {
                  this.cellState[this.curRow][this.curCol] = CCTest.GetLayer(this.curRow, this.curCol);
               }
            }
         } else {
            // loadLevelData must run first so levelData points at the current world's table before
            // it is indexed.
            this.loadLevelData();

            for(this.curRow = 0; this.curRow < this.rowCount; ++this.curRow) {
               for(this.curCol = 0; this.curCol < this.colCount; ++this.curCol) {
                  // CCGlobal.stage selects the level within the world table.
                  this.cellState[this.curRow][this.curCol] = this.levelData[CCGlobal.stage][this.curRow][this.curCol];
               }
            }
         }
         break;
      case 2:
         // Map types 2 and 3 fill every cell with type 1 and no flags. For any other value, cellState
         // keeps whatever it held before.
         for(this.curRow = 0; this.curRow < this.rowCount; ++this.curRow) {
            for(this.curCol = 0; this.curCol < this.colCount; ++this.curCol) {
               this.cellState[this.curRow][this.curCol] = 1;
            }
         }
         break;
      case 3:
         for(this.curRow = 0; this.curRow < this.rowCount; ++this.curRow) {
            for(this.curCol = 0; this.curCol < this.colCount; ++this.curCol) {
               this.cellState[this.curRow][this.curCol] = 1;
            }
         }
      }

      // Starting 480 pixels to the right, the board slides in as Main calls updateScroll;
      // computeEdges runs last so the borders match the freshly filled cells.
      this.scrollOffset = 480;
      this.computeEdges();
   }

   public boolean Main() {
      for(this.curRow = 0; this.curRow < this.rowCount; ++this.curRow) {
         for(this.curCol = 0; this.curCol < this.colCount; ++this.curCol) {
            // Type 0 cells draw nothing, including any flags they hold.
            if(this.getCellType(this.curRow, this.curCol) >= 1) {
               int x = CCMaze.getCell_CX(this.curCol) + CCGlobal.dashX + this.scrollOffset;
               int y = CCMaze.getCell_CY(this.curRow) + CCGlobal.dashY;
               Gbd.canvas.writeSprite(this.getBaseSprite(this.curRow, this.curCol), x, y, 0);
               // Flag overlays draw over the base tile with a last argument of 3 rather than 0.
               if(this.getFlags(this.curRow, this.curCol) != 0) {
                  Gbd.canvas.writeSprite(this.getFlagSprite(this.curRow, this.curCol), x, y, 3);
               }
            }
         }
      }

      // Borders are drawn after all tiles so they sit on top, and the scroll advances only after
      // drawing, so the first call draws at the full offset.
      this.drawEdges();
      this.updateScroll();
      return this.isScrollFinished();
   }

   public void setFlagState(int row, int col, int flags) {
      // Bits 8-15 are cleared and replaced while the type byte is kept; for example 0x0802 with
      // flags 4096 becomes 0x1002, and flags 0 strips every flag.
      int kept = this.cellState[row][col] & ~0xff00;
      this.cellState[row][col] = kept | flags;
   }

   public boolean hasFrozenFlag(int row, int col) {
      // Equality, not a bit test, so a cell that also has another flag set returns false.
      return this.getFlags(row, col) == 512;
   }

   public int findBottomRow(int col) {
      // An empty column falls through to rowCount - 1, the same answer as a column filled at its
      // last row.
      int result = this.rowCount - 1;

      for(int i = 0; i < this.rowCount; ++i) {
         // Scans upward from the last row; with 10 rows and rows 6-9 empty, row 5 is the first
         // non-empty row and is returned.
         int row = this.rowCount - i - 1;
         if(!this.isCellEmpty(row, col)) {
            result = row;
            break;
         }
      }

      return result;
   }

   public void updateNeighbors(int row, int col) {
      // Bit 512 is cleared only on the target cell, not on the neighbours, and this access has no
      // bounds check, so row and col must lie inside the grid.
      if((this.cellState[row][col] & 512) == 512) {
         this.cellState[row][col] &= -513;
         CCGameRenderer.msgQueue.addMsg(40, 49, 0, 0, CCMaze.getCell_CX(col), CCMaze.getCell_CY(row));
      }

      // updateCell checks bounds itself, so neighbours beyond the edge are skipped.
      this.updateCell(row, col);
      this.updateCell(row + 1, col);
      this.updateCell(row - 1, col);
      this.updateCell(row, col + 1);
      this.updateCell(row, col - 1);
   }

   public void updateCell(int row, int col) {
      if(row >= 0 && row < this.rowCount && col >= 0 && col < this.colCount) {
         if((this.cellState[row][col] & 256) == 256) {
            // -257 is ~256, so only bit 256 is cleared and the other flags and the type stay.
            this.cellState[row][col] &= -257;
            CCGameRenderer.msgQueue.addMsg(40, 50, 0, 0, CCMaze.getCell_CX(col), CCMaze.getCell_CY(row));
         }

         if(this.hasStoneFlag(row, col)) {
            // The stage checks run from 4096 down to 1024 so each call advances exactly one step:
            // 1024 becomes 2048, 2048 becomes 4096, and 4096 is cleared. Checking upward would let
            // a 1024 cell pass every stage in one call. setFlagState replaces the whole flag byte,
            // so any other flag on the cell is dropped at each step.
            if((this.cellState[row][col] & 4096) == 4096) {
               this.setFlagState(row, col, 0);
               CCGameRenderer.msgQueue.addMsg(40, 51, 0, 0, CCMaze.getCell_CX(col), CCMaze.getCell_CY(row));
            }

            if((this.cellState[row][col] & 2048) == 2048) {
               this.setFlagState(row, col, 4096);
               CCGameRenderer.msgQueue.addMsg(40, 52, 0, 0, CCMaze.getCell_CX(col), CCMaze.getCell_CY(row));
            }

            if((this.cellState[row][col] & 1024) == 1024) {
               this.setFlagState(row, col, 2048);
               CCGameRenderer.msgQueue.addMsg(40, 52, 0, 0, CCMaze.getCell_CX(col), CCMaze.getCell_CY(row));
            }
         }

      }
   }

   public int getFlags(int row, int col) {
      // The char literal equals 0xff00, so this keeps bits 8-15 as the flag field in place.
      return this.cellState[row][col] & '\uff00';
   }

   public int getCellType(int row, int col) {
      return this.cellState[row][col] & 255;
   }

   public final boolean isOccupied(int row, int col) {
      if(row < 0) {
         return false;
      } else if(row >= this.rowCount) {
         return false;
      } else if(col < 0) {
         return false;
      } else if(col >= this.colCount) {
         return false;
      } else {
         return this.cellState[row][col] != 0;
      }
   }

   public int findTopRow(int col) {
      // An empty column returns 0, the same as a column whose row 0 is filled.
      int result = 0;

      for(int row = 0; row < this.rowCount; ++row) {
         if(!this.isCellEmpty(row, col)) {
            result = row;
            break;
         }
      }

      return result;
   }

   public int findLeftCol(int row) {
      // Same scheme across a row: the first non-empty column from the left, or 0 when the row is
      // empty.
      int result = 0;

      for(int col = 0; col < this.colCount; ++col) {
         if(!this.isCellEmpty(row, col)) {
            result = col;
            break;
         }
      }

      return result;
   }

   public int findRightCol(int row) {
      // Mirrors findBottomRow along a row, scanning from the right and falling back to colCount -
      // 1.
      int result = this.colCount - 1;

      for(int i = 0; i < this.colCount; ++i) {
         int col = this.colCount - i - 1;
         if(!this.isCellEmpty(row, col)) {
            result = col;
            break;
         }
      }

      return result;
   }
}
