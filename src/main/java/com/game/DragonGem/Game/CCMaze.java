/*
 * Runs a 10-by-8 match-three board held in static arrays and advances it once per frame. Main
 * first lets pauseIfNeeded close the gates, then, in game state 6, scans the board, advances
 * swaps, lets jewels fall, resolves matches and special states, spawns jewels at row 0, animates
 * them and runs the game-over sweep, star, hint, colour-clear and thunder routines. activateCell
 * is the shared hub: it scores a jewel, hits its map cell and puts it in mode 3, and its effect
 * values 1, 3 and 4 fan out to neighbour, row and column blasts that call activateCell again.
 * gravityEnabled and canSpawn are cleared by pauseIfNeeded or updateColorClear and set back at the
 * end of dropJewels and spawnJewels, so each clear holds back at most the next gravity or spawn
 * pass. Most grid walks reuse the currentRow and currentCol fields as loop counters.
 */
package com.game.DragonGem.Game;

import com.game.DragonGem.CCGameRenderer;
import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Function.CCMedia;
import com.game.DragonGem.Function.CCPUB;
import com.game.DragonGem.Function.CCProgressBar;
import com.game.DragonGem.Scene.CCHelp;

public class CCMaze {
   public boolean gravityEnabled;
   /**
    * Gate for spawnJewels; pauseIfNeeded and updateColorClear clear it, and spawnJewels sets it
    * back to true at the end of every call.
    */
   public boolean canSpawn;
   /**
    * Pauses the progress bar on every frame in pauseIfNeeded; resetLevel reads it to choose
    * lowColorMode and then clears it.
    */
   public static boolean noMovesLeft;
   /**
    * When set, spawnJewels draws from the first five spawn types; scanBoard clears it as soon as
    * any jewel is found in mode 3.
    */
   public static boolean lowColorMode;
   /**
    * Set by dropJewels when a falling jewel comes to rest; checkMatches runs the match checker and
    * clears it.
    */
   public boolean needsMatchCheck;
   /**
    * Result of mapState.Main, refreshed at the end of each Main; pauseIfNeeded reads it before
    * that refresh, so it sees the previous frame's value.
    */
   public boolean boardSettled;
   /**
    * Pixel position of the board's top-left corner, set by Init to 16 and 90; every cell is 56
    * pixels square.
    */
   public static int originX;
   public static int originY;
   /**
    * The effect roll in spawnJewels happens on the spawn that pushes spawnCounter past this limit,
    * the 26th counted spawn.
    */
   public final int spawnLimit = 25;
   public int spawnCounter = 0;
   


   /**
    * Indexed [row][col], with null meaning no jewel; being static, it is replaced by each new
    * CCMaze and shared with the static helpers.
    */
   public static CCJewels[][] cells;
   /**
    * While set, activateCell queues no score message and fires no chained effects.
    */
   public static boolean levelCleared;
   /**
    * Set through setIsOver; while set, removeRandomJewel takes one jewel off the board per frame.
    */
   public static boolean isOver;
   /**
    * When set, hasBlockingProp reports false without asking CCHelp.
    */
   public static boolean propsDisabled;
   /**
    * Frames of thunder left; values of 0 or below mean idle, and updateThunder strikes when the
    * value before its decrement is a multiple of 32.
    */
   public static int thunderTimer;
   /**
    * Set by Init to 10 and 8; they must match the array sizes made in the constructor, or the grid
    * loops index out of range.
    */
   public static int rowCount;
   public static int columnCount;

   /**
    * Per-pass reservation map for dropJewels: a true entry marks a row already claimed by a lower
    * jewel in that column, so findLowestFree stops above it.
    */
   public boolean[][] landed;
   /**
    * Shared loop counters; a method that walks the grid with them must not call another method
    * that also walks with them inside its loop.
    */
   public int currentCol;
   public int currentRow;

   /**
    * Cleared by pauseIfNeeded when the game is over, the level is cleared or the board is not
    * settled.
    */
   public boolean canMove;
   /**
    * Set by scanBoard to true only when every cell is plain in mapState; updateThunder then skips
    * its map-cell search.
    */
   public boolean tilesCleared;
   public boolean hasJewels;
   /**
    * Counts frames after the game-over sweep has emptied the board; removeRandomJewel changes the
    * game state once it passes 64.
    */
   public int idleTicks;

   /**
    * Helpers are built once in the constructor; swapController, matchChecker, hint and star
    * receive this maze.
    */
   public CCSwapCtrl swapController;
   public CCCHKSame matchChecker;
   public CCHint hint;
   public CCStar star;
   public CCScrMAP mapState;
   public CCTest testHelper;
   
   
   /**
    * Wall-clock milliseconds that updateCombo compares against a 2000 ms window.
    */
   public long currentTime;
   public long lastTime;
   public int comboCount;
   /**
    * Jewel type being removed by a running colour clear, or -1 when none runs; colorClearTimer
    * gathers delta time between single removals.
    */
   public int colorClearType;
   public int colorClearTimer;
   
   
   
   //构造函数
   public CCMaze() {
      // The arrays are sized 10 by 8 here, while Init separately sets rowCount and columnCount to
      // the same values.
      cells = new CCJewels[10][8];
      landed = new boolean[10][8];
      swapController = new CCSwapCtrl(this);
      matchChecker = new CCCHKSame(this);
      hint = new CCHint(this);
      star = new CCStar(this);
      mapState = new CCScrMAP();
      testHelper = new CCTest();
   }

   /**
    * Places a new jewel of the given type at pixel position (x, y) in cell [i][j], replacing any
    * reference already there.
    */
   public static void CreatJewels(int i, int j, int x, int y, int type) {
      cells[i][j] = new CCJewels(x, y, type);
   }

   /**
    * It only ever clears the three gates; dropJewels and spawnJewels set theirs back, so a pause
    * lasts only as long as its cause.
    */
   public final void pauseIfNeeded() {
      if(isOver || levelCleared || !boardSettled) {
         canSpawn = false;
         gravityEnabled = false;
         canMove = false;
      }
      //暂停进度条
      if(!boardSettled) CCProgressBar.setTimePause();
      if(noMovesLeft) CCProgressBar.setTimePause();
   }
   
   
   
   
   public final void clearThunder() {
      // -1 makes updateThunder return at once, and a later setMakeRanThunder adds to -1, so level
      // 2 gives 64 and still two strikes.
      thunderTimer = -1;
   }

   public final void updateSwap() {
      this.swapController.Main();
   }

   /**
    * Pixel centre of a column: origin plus half a cell plus 56 per column; with originX 16, column
    * 2 gives 16 + 28 + 112 = 156.
    */
   public static int getCell_CX(int column) {
      return originX + 56 / 2 + column * 56;
   }

   /**
    * With originY 90, row 3 gives 90 + 28 + 168 = 286.
    */
   public static int getCell_CY(int row) {
      return originY + 56 / 2 + row * 56;
   }

   /**
    * The first match scores at times 1; activateCell multiplies this by 10, so comboCount 2 gives
    * a score message of 30.
    */
   public int getComboMultiplier() {
      return this.comboCount + 1;
   }

   public static void setCellType(int mode, int row, int col) {
      // Indexed [row][col]; a null cell throws a NullPointerException.
      cells[row][col].setType(mode);
   }

   /**
    * Sets geometry and clears boardSettled and propsDisabled; the grid itself is emptied by
    * resetLevel, not here.
    */
   public void Init() {
      columnCount = 8;
      rowCount = 10;
      originX = 16;
      originY = 90;
      boardSettled = false;
      propsDisabled = false;
      this.star.Init();
      this.mapState.Init();
   }

   public void Main() {

      pauseIfNeeded();
      // The per-frame board pipeline runs only in game state 6 and stops while a blocking prop is
      // present; the board state is still updated every frame.
      if(CCGlobal.gameState == 6) {
         if (hasBlockingProp()) {
            updateBoardState();
            return;
         }
         // scanBoard runs before spawnJewels so star.starOnBoard and lowColorMode reflect this
         // frame's board when new types are chosen.
         scanBoard();
         updateSwap();//交换
         dropJewels();//掉落
         resolveMatches();//分数处理 特效判断
         // spawnJewels calls findLowestFree against the landed map as dropJewels left it, so new
         // jewels only aim at rows no lower jewel has claimed.
         spawnJewels();//生成宝石
         updateJewels();//更新宝石移动效果
         removeRandomJewel();
         updateStar();//更新钻星
         updateHint();//更新提示标记
         updateColorClear();
         updateThunder();
      }
      updateBoardState();
   }

   public void refreshHint() {
      this.hint.resetHintTimer();
   }

   /**
    * Returns -1 when the cell is off the board, null or empty in the map, when it carries the
    * chained flag and skipChained is set, or when it carries the frozen flag and skipFrozen is set.
    */
   public int getCellType(int row, int col,boolean skipChained,boolean skipFrozen) {
      // Bounds are checked before indexing, so neighbour probes such as row - 1 are allowed here,
      // unlike getMode and setCellType.
      if (row >= 0 && row < rowCount && col >= 0 && col < columnCount) {
         if (cells[row][col] == null) {
            return -1;
         } else if (this.mapState.isCellEmpty(row, col)) {
            return -1;
         } else if (this.mapState.hasChainFlag(row, col) && skipChained) {
            return -1;
         } else {
            return this.mapState.hasFrozenFlag(row, col) && skipFrozen ? -1 : cells[row][col].type;
         }
      } else {
         return -1;
      }
   }

   /**
    * Counts the combo, activates the first cell and records the second cell's type as the colour
    * to clear; if that cell is off-board or empty the type is -1 and updateColorClear does
    * nothing.
    */
   public void startColorClear(int row1, int col1, int row2, int col2) {
      updateCombo();
      activateCell(row1, col1);
      this.colorClearType = getCellType(row2, col2, false, false);
      this.colorClearTimer = 0;
   }

   //行列交换
   public void swapCells(int row1, int col1, int row2, int col2) {
      // Only references move; each jewel keeps its posY, so dropJewels animates a jewel moved down
      // one row from its old pixel position.
      if (cells[row1][col1] == null && cells[row2][col2] == null) {
         return;
      }
      if (cells[row1][col1] == null) {
         cells[row1][col1] = new CCJewels();
         cells[row1][col1] = cells[row2][col2];
         cells[row2][col2] = null;
      } else if (cells[row2][col2] == null) {
         cells[row2][col2] = new CCJewels();
         cells[row2][col2] = cells[row1][col1];
         cells[row1][col1] = null;
      } else {
         CCJewels temp = cells[row1][col1];
         cells[row1][col1] = cells[row2][col2];
         cells[row2][col2] = temp;
      }
   }

   /**
    * A null cell gives false instead of throwing; no bounds or map flags are checked.
    */
   public boolean isCellMode(int row, int col, int type) {
      return cells[row][col] == null ? false : getMode(row, col) == type;
   }

   /**
    * A match within 2000 ms of the previous one raises comboCount, otherwise it restarts at 0;
    * lastTime is updated either way.
    */
   public void updateCombo() {
      this.currentTime = System.currentTimeMillis();
      if (this.currentTime - this.lastTime < 2000L) {
         ++this.comboCount;
      } else {
         this.comboCount = 0;
      }

      this.lastTime = System.currentTimeMillis();
      // From the third chained match a combo message carries comboCount - 2, so comboCount 4 sends
      // 2.
      if (this.comboCount >= 3) {
         CCGameRenderer.msgQueue.addMsg(40, 62, this.comboCount - 2);
      }

   }

   public void resetLevel() {
      // Whether the last level ended paused decides the reduced palette: lowColorMode draws from
      // the first 5 entries of CCJewels.spawnTypes instead of 6.
      if (!noMovesLeft) {
         lowColorMode = false;
      } else {
         lowColorMode = true;
      }

      noMovesLeft = false;
      gravityEnabled = true;
      isOver = false;
      levelCleared = false;
      idleTicks = 0;
      clearAllCells();
      hint.init();
      swapController.Init();
      resetColorClear();
      clearThunder();
      resetComboTimer();
      // Refreshes boardSettled at once so the next pauseIfNeeded sees the reset map.
      updateBoardState();
   }

   /**
    * Called at the start of each gravity pass so claims from the previous pass are dropped.
    */
   public final void clearLanded() {
      for(this.currentRow = 0; this.currentRow < rowCount; ++this.currentRow) {
         for (this.currentCol = 0; this.currentCol < columnCount; ++this.currentCol) {
            this.landed[this.currentRow][this.currentCol] = false;
         }
      }
   }

   public final void clearAllCells() {
      for(this.currentRow = 0; this.currentRow < rowCount; ++ this.currentRow) {
         for(this.currentCol = 0; this.currentCol < columnCount; ++this.currentCol) {
            clearCell(this.currentRow, this.currentCol);
         }
      }
   }

   /**
    * Both times become now, so a match within 2000 ms of a reset already counts as comboCount 1.
    */
   public final void resetComboTimer() {
      this.comboCount = 0;
      this.currentTime = System.currentTimeMillis();
      this.lastTime = System.currentTimeMillis();
   }

   /**
    * Queues a blast message at the cell centre, clears its own effect and probes the 3-by-3 block;
    * when reached from activateCell the centre is already in mode 3, so only mode-1 neighbours are
    * activated, and each may fire its own effect.
    */
   public void explodeNeighbors(int row, int col) {
      CCGameRenderer.msgQueue.addMsg(40, 44, 0, 0, getCell_CX(col), getCell_CY(row));
      cells[row][col].effect = 0;
      //上一排
      if(isNormalCell(row - 1, col + 0)) {
         activateCell(row - 1, col + 0);
      }
      if(isNormalCell(row - 1, col + 1)) {
         activateCell(row - 1, col + 1);
      }
      if(isNormalCell(row - 1, col - 1)) {
         activateCell(row - 1, col - 1);
      }
      //同一排
      if(isNormalCell(row + 0, col + 0)) {
         activateCell(row + 0, col + 0);
      }
      if(isNormalCell(row + 0, col + 1)) {
         activateCell(row + 0, col + 1);
      }
      if(isNormalCell(row + 0, col - 1)) {
         activateCell(row + 0, col - 1);
      }
      //下一排
      if(isNormalCell(row + 1, col + 0)) {
         activateCell(row + 1, col + 0);
      }
      if(isNormalCell(row + 1, col + 1)) {
         activateCell(row + 1, col + 1);
      }
      if(isNormalCell(row + 1, col - 1)) {
         activateCell(row + 1, col - 1);
      }
   }

   /**
    * Puts every jewel not already in mode 3 into mode 3 with a sound each; it bypasses
    * activateCell, so no score, map hit or effect follows.
    */
   public void flashAll() {
      for(int i = 0; i < rowCount; ++i) {
         for(int j = 0; j < columnCount; ++j) {
            if(cells[i][j] != null && !isCellMode(i,j,3)) {
               CCMedia.PlaySound(1);
               cells[i][j].setMode(3);
            }
         }
      }
   }

   /**
    * ClearNode runs before the reference is dropped; a null cell is ignored.
    */
   public void removeCell(int i, int j) {
      if(cells[i][j] != null) {
         cells[i][j].ClearNode();
         cells[i][j] = null;
      }
   }

   /**
    * checkMatches runs before activateSpecialCells, which acts on the state bits stored in each
    * jewel.
    */
   public final void resolveMatches() {
      checkMatches();
      activateSpecialCells();
   }

   /**
    * The checker runs only on frames after a jewel has landed; the flag is cleared either way.
    */
   public final void checkMatches() {
      if(this.needsMatchCheck) {
         this.matchChecker.Main();
      }

      this.needsMatchCheck = false;
   }

   /**
    * Drops the reference without calling ClearNode, unlike removeCell.
    */
   public void clearCell(int row, int col) {
      cells[row][col] = null;
   }

   /**
    * Only a live mode-1 jewel that is not type 8 is activated, so calls on edges, gaps or cells
    * already in mode 3 return quietly.
    */
   public void activateCell(int row, int col) {
      if(getCellType(row,col,false,false) == -1) {
         return;
      } else if (getMode(row, col) != 1) {
         return;
      } else if (cells[row][col].type == 8) {
         return;
      } else {
         if (!levelCleared) {
            CCGameRenderer.msgQueue.addMsg(40, 53, this.getComboMultiplier() * 10, 0, getCell_CX(col), getCell_CY(row));
         }
         mapState.hitCell(row, col);
         this.mapState.updateNeighbors(row, col);
         CCMedia.PlaySound(1);
         // Mode 3 is set before any effect fires, so row, column and neighbour blasts that reach
         // this cell again return at once.
         cells[row][col].setMode(3);
         // Chained effects are skipped while levelCleared, so a quiet activation never sets off rows,
         // columns or neighbours.
         if (!levelCleared) {
            int effect = cells[row][col].effect;
            if(effect == 2) {
               showEffect(row,col);
            }
            if(effect == 1) {
               explodeNeighbors(row,col);
            }
            if(effect == 4) {
               explodeColumn(row,col);
            }
            if(effect == 3) {
               explodeRow(row,col);
            }
         }
      }
   }

   /**
    * For each jewel not in mode 3: bit 0x10 turns it into type 7 and bit 8 gives it effect 1, both
    * clearing bits 0x02 to 0x20; otherwise bit 2 or 4 activates it now. The branches are
    * exclusive, so a jewel with both 0x10 and 8 only becomes type 7.
    */
   public final void activateSpecialCells() {
      for(this.currentRow = 0; this.currentRow < rowCount; ++this.currentRow) {
         for(this.currentCol = 0; this.currentCol < columnCount; ++ this.currentCol) {
            if((cells[this.currentRow][this.currentCol] != null) && (this.getMode(this.currentRow,this.currentCol) != 3)) {
               if((cells[this.currentRow][this.currentCol].state & 0x10) == 16) {
                  setCellType(7, this.currentRow, this.currentCol);
                  cells[this.currentRow][this.currentCol].state &= ~0x3e;
               } else if((cells[this.currentRow][this.currentCol].state & 8) == 8) {
                  cells[this.currentRow][this.currentCol].effect = 1;
                  cells[this.currentRow][this.currentCol].state &= ~0x3e;
               } else if((cells[this.currentRow][this.currentCol].state & 6) != 0) {
                  this.activateCell(this.currentRow,this.currentCol);
               }
            }
         }
      }
   }

   /**
    * Only queues message 60 at the cell centre; effect 2 has no board action in this class.
    */
   public void showEffect(int row, int col) {
      CCGameRenderer.msgQueue.addMsg(40, 60, 0, 0, getCell_CX(col), getCell_CY(row));
   }

   /**
    * Rows are walked from the bottom up so lower jewels claim landing rows first: in an open
    * column the jewel in row 9 claims 9, and the one above it then gets 8.
    */
   public final void dropJewels() {
      if(gravityEnabled) {
         this.clearLanded();
         for(int i = 0; i < rowCount; ++ i) {
            for(this.currentCol = 0; this.currentCol < columnCount; ++this.currentCol) {
               this.currentRow = rowCount - 1 - i;
               if(cells[this.currentRow][this.currentCol] != null) {
                  int lowestOpen = this.findLowestFree(this.currentCol);
                  if(lowestOpen != -1) this.landed[lowestOpen][this.currentCol] = true;

                  cells[this.currentRow][this.currentCol].landingRow = lowestOpen;
                  if(cells[this.currentRow][this.currentCol].isSettling()) {
                     // Only a jewel that was already in mode 0 on an earlier frame plays the land
                     // sound and requests a match check when it comes to rest.
                     int oldMode = this.getMode(this.currentRow, this.currentCol);
                     cells[this.currentRow][this.currentCol].setMode(0);
                     cells[this.currentRow][this.currentCol].posY += CCPUB.getDeltaTime_H(8);
                     if(cells[this.currentRow][this.currentCol].posY >= (float)getCell_CY(this.currentRow)) {
                        // When posY passes its own centre, the cell below is free and the landing
                        // centre is still lower, the jewel moves down one row; otherwise it snaps
                        // to its centre in mode 1.
                        if (this.currentRow != rowCount - 1 && cells[this.currentRow + 1][this.currentCol] == null && cells[this.currentRow][this.currentCol].posY < (float)getCell_CY(lowestOpen)) {
                           this.swapCells(this.currentRow, this.currentCol, this.currentRow + 1, this.currentCol);
                        } else {
                           cells[this.currentRow][this.currentCol].posY = (float)getCell_CY(this.currentRow);
                           cells[this.currentRow][this.currentCol].setMode(1);
                           if(oldMode == 0) {
                              cells[this.currentRow][this.currentCol].resetTimer();
                              this.needsMatchCheck = true;
                              CCMedia.PlaySound(0);
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      // Gravity is switched off only for the frame in which updateColorClear or pauseIfNeeded clears it;
      // it is switched back on here after every call.
      this.gravityEnabled = true;
   }

   /**
    * Bounds-safe test for a live mode-1 jewel, used to pick blast targets; type 8 is not excluded
    * here but activateCell rejects it.
    */
   public boolean isNormalCell(int row, int col) {
      return this.getCellType(row, col, false, false) == -1 ? false : this.getMode(row, col) == 1;
   }

   /**
    * Advances each jewel's animation, then removes jewels that report vanished through removeCell
    * so their nodes are released.
    */
   public final void updateJewels() {
      for(this.currentRow = 0; this.currentRow < rowCount; ++this.currentRow) {
         for(this.currentCol = 0; this.currentCol < columnCount; ++this.currentCol) {
            if(cells[this.currentRow][this.currentCol] != null) {
               cells[this.currentRow][this.currentCol].Main();
               if(cells[this.currentRow][this.currentCol].vanished) {
                  this.removeCell(this.currentRow, this.currentCol);
               }
            }
         }
      }
   }

   /**
    * With originX 16, x = 100 gives (100 - 16) / 56 = 1, and x = 464 is the right edge and gives
    * -1.
    */
   public int columnAtX(int x) {
      int right = originX + columnCount * 56;
      if (x < originX || x >= right) {
         return -1;
      }
      return (x - originX) / 56;
   }

   /**
    * When true, Main skips the whole board pipeline for that frame and only refreshes
    * boardSettled.
    */
   public final boolean hasBlockingProp() {
      if (propsDisabled) {
         return false;
      }
      // 三种道具都要检查，不短路
      boolean chained = CCHelp.ChainedProp();
      boolean frozen = CCHelp.FrozenProp();
      boolean stone = CCHelp.StoneProp();
      boolean blocked = chained || frozen || stone;
      return blocked;
   }

   /**
    * With originY 90 the bottom edge is 650; y = 200 gives (200 - 90) / 56 = 1.
    */
   public int rowAtY(int y) {
      int bottom = originY + rowCount * 56;
      if (y < originY || y >= bottom) {
         return -1;
      }
      return (y - originY) / 56;
   }
   public final void  updateStar() {
      this.star.Main();
   }

   public final void  updateHint() {
      this.hint.Main();
   }

   /**
    * No bounds or null check; callers in this class test getCellType or null first.
    */
   public int getMode(int row, int col) {
      return cells[row][col].mode;
   }

   /**
    * Scans a column from the top and returns the last non-empty map row before the first claimed
    * or stone row, or -1 if none; empty map cells are skipped without stopping, so with rows 8 and
    * 9 claimed it returns 7.
    */
   public final int findLowestFree(int col) {
      int lastOpen = -1;
      for(int i = 0; i < rowCount; ++i) {
         if(!this.mapState.isCellEmpty(i, col)) {
            if(this.landed[i][col] || this.mapState.hasStoneFlag(i, col)) {
               break;
            }
            lastOpen = i;
         }
      }
      return lastOpen;
   }

   /**
    * A column gets a jewel only when it has a free landing row and its top cell is empty.
    */
   public final void spawnJewels() {
      if(canSpawn) {
         for(this.currentCol = 0; this.currentCol < columnCount; ++this.currentCol) {
            int freeRow = this.findLowestFree(this.currentCol);
            if(freeRow != -1 && cells[0][this.currentCol] == null) {
               int jewelType;
               if(CCTest.fixedLayout) {
                  jewelType = this.testHelper.getLayoutType(freeRow,this.currentCol);
               } else if(lowColorMode) {
                  jewelType = CCJewels.spawnTypes[CCPUB.Random(5)];
               } else {
                  jewelType = CCJewels.spawnTypes[CCPUB.Random(6)];
               }

               // The jewel type 8 is forced into the cell remembered in star.starJewelRow/starJewelCol, and
               // only while scanBoard found no type 8 jewel on the board.
               if(!this.star.starOnBoard && this.star.starJewelCol == this.currentCol && this.star.starJewelRow == freeRow) {
                  jewelType = 8;
               }

               // Created one cell above row 0 on screen, at centre y 118 - 56 = 62, so it falls
               // into view.
               CCMaze.CreatJewels(0, this.currentCol, CCMaze.getCell_CX(this.currentCol), CCMaze.getCell_CY(0) - 56, jewelType);
               if(CCTest.fixedEffects) {
                  cells[0][this.currentCol].effect = this.testHelper.getLayoutEffect(freeRow,this.currentCol);
               } else {
                  // Every spawn past spawnLimit (the 26th) resets the counter and then gets a
                  // one-in-three chance of an effect taken from CCJewels.spawnEffects.
                  ++this.spawnCounter;
                  if(this.spawnCounter > spawnLimit) {
                     this.spawnCounter = 0;
                     if(CCPUB.Random(3) == 1) {
                        cells[0][this.currentCol].effect = CCJewels.spawnEffects[CCPUB.Random(3)];
                     }
                  }
               }
            }
         }
      }
      canSpawn = true;
   }

   /**
    * Activates every row of the column; the origin cell is already in mode 3 and is skipped. Map
    * type 1 spans the rows mapState reports, types 2 and 3 pass 0 and 8, and any other type queues
    * no message.
    */
   public void explodeColumn(int row, int col) {
      for (int i = 0; i < rowCount; i++) {
         activateCell(i, col);
      }
      switch (CCGlobal.mapType) {
      case 1:
         CCGameRenderer.msgQueue.addMsg(40, 47, this.mapState.findTopRow(col), this.mapState.findBottomRow(col), getCell_CX(col), getCell_CY(row));
         break;
      case 2:
         CCGameRenderer.msgQueue.addMsg(40, 47, 0, 8, getCell_CX(col), getCell_CY(row));
         break;
      case 3:
         CCGameRenderer.msgQueue.addMsg(40, 47, 0, 8, getCell_CX(col), getCell_CY(row));
         break;
      default:
         break;
      }
   }
   /**
    * Same as explodeColumn along a row, with fixed arguments 0 and 6 for map types 2 and 3.
    */
   public void explodeRow(int row, int col) {
      for (int i = 0; i < columnCount; i++) {
         activateCell(row, i);
      }
      switch (CCGlobal.mapType) {
      case 1:
         CCGameRenderer.msgQueue.addMsg(40, 46, this.mapState.findLeftCol(row), this.mapState.findRightCol(row), getCell_CX(col),getCell_CY(row));
         break;
      case 2:
         CCGameRenderer.msgQueue.addMsg(40, 46, 0, 6, getCell_CX(col), getCell_CY(row));
         break;
      case 3:
         CCGameRenderer.msgQueue.addMsg(40, 46, 0, 6, getCell_CX(col), getCell_CY(row));
         break;
      default:
         break;
      }
   }

   /**
    * Also runs on frames where a blocking prop stops the pipeline.
    */
   public final void updateBoardState() {
      this.boardSettled = this.mapState.Main();
   }

   /**
    * Recomputes the per-frame board facts; if several type 8 jewels exist, the last in row-major
    * order sets starJewelRow and starJewelCol.
    */
   public final void scanBoard() {
      this.tilesCleared = true;
      this.star.starOnBoard = false;
      this.hasJewels = false;
      for (int i = 0; i < rowCount; i++) {
         for (int j = 0; j < columnCount; j++) {
            if (!this.mapState.isPlainCell(i, j)) {
               this.tilesCleared = false;
            }
            if (cells[i][j] != null) {
               this.hasJewels = true;
               if (cells[i][j].mode == 3) {
                  lowColorMode = false;
               }
               if (cells[i][j].type == 8) {
                  this.star.starOnBoard = true;
                  this.star.starJewelRow = i;
                  this.star.starJewelCol = j;
               }
            }
         }
      }
   }

   public final void updateColorClear() {
      if (this.colorClearType == -1) {
         return;
      }
      // While a colour clear runs, spawning and gravity are held for this frame.
      canSpawn = false;
      gravityEnabled = false;
      this.colorClearTimer += CCPUB.getDeltaTime_H(1);
      // One triggered cell for each 8 delta-time units; when no cell of colorClearType is left, colorClearType
      // goes back to -1 and updateColorClear stops.
      if (this.colorClearTimer < 8) {
         return;
      }
      this.colorClearTimer = 0;
      // Starting from a random offset and wrapping with modulo visits each cell once: with randRow
      // 7, loop row 5 checks (5 + 7) % 10 = 2.
      int randRow = CCPUB.Random(rowCount);
      int randCol = CCPUB.Random(columnCount);
      for (this.currentRow = 0; this.currentRow < rowCount; ++this.currentRow) {
         for (this.currentCol = 0; this.currentCol < columnCount; ++this.currentCol) {
            int row = (this.currentRow + randRow) % rowCount;
            int col = (this.currentCol + randCol) % columnCount;
            // Chained cells are skipped through getCellType's skipChained flag.
            if (getCellType(row, col, true, false) == this.colorClearType && getMode(row, col) == 1) {
               triggerCell(row, col);
               return;
            }
         }
      }
      this.colorClearType = -1;
   }

   public final void resetColorClear() {
      this.colorClearType = -1;
      this.colorClearTimer = 0;
   }

   /**
    * Acts only while isOver: each frame it sets the first jewel found from a random wrapped offset
    * to mode 4, syncs its node and drops it; once none is left, the 66th idle frame moves the game
    * to state 11.
    */
   public final void removeRandomJewel() {
      int randRow = CCPUB.Random(rowCount);
      int randCol = CCPUB.Random(columnCount);
      if (isOver) {
         for (this.currentRow = 0; this.currentRow < rowCount; ++this.currentRow) {
            for (this.currentCol = 0; this.currentCol < columnCount; ++this.currentCol) {
               int row = (this.currentRow + randRow) % rowCount;
               int col = (this.currentCol + randCol) % columnCount;
               if (cells[row][col] != null) {
                  cells[row][col].setMode(4);
                  cells[row][col].syncNode();
                  cells[row][col] = null;
                  return;
               }
            }
         }
         if (this.idleTicks++ > 64) {
            CCPUB.setGameState(11);
         }
      }
   }

   /**
    * setMakeRanThunder(2) from 0 gives 65, so strikes come at 64 and 32. Each strike takes one
    * target in order: a non-plain, unchained mode-1 map cell while tiles remain, then a mode-1
    * jewel below the star, then any mode-1 jewel.
    */
   public final void updateThunder() {
      int timer = thunderTimer;
      if(timer <= 0) {
         return;
      }
      thunderTimer = timer - 1;
      if(timer % 32 != 0) {
         return;
      }
      if(!this.tilesCleared) {
         int randRow = CCPUB.Random(rowCount);
         int randCol = CCPUB.Random(columnCount);
         for (this.currentRow = 0; this.currentRow < rowCount; ++this.currentRow) {
            for (this.currentCol = 0; this.currentCol < columnCount; ++this.currentCol) {
               int row = (this.currentRow + randRow) % rowCount;
               int col = (this.currentCol + randCol) % columnCount;
               if (!this.mapState.isPlainCell(row, col) && !this.mapState.hasChainFlag(row, col) && isCellMode(row, col, 1)) {
                  this.triggerCell(row, col);
                  return;
               }
            }

         }

      }
      if (this.star.starOnBoard) {
         // Picks a random starting offset among the rows below the star and wraps with modulo, so
         // each lower row is tried once. For example, with starJewelRow 6 on 10 rows, rowsBelow is 3 and rows
         // 7 to 9 are tried.
         int rowsBelow = rowCount - (this.star.starJewelRow + 1);
         int rowOffset = CCPUB.Random(rowsBelow);
         for (this.currentRow = this.star.starJewelRow + 1; this.currentRow < rowCount; ++this.currentRow) {
            int offset = rowOffset % rowsBelow;
            int row = this.star.starJewelRow + 1 + offset;
            int col = this.star.starJewelCol;
            if (cells[row][col] != null && isCellMode(row, col, 1)) {
               triggerCell(row, col);
               return;
            }
            ++rowOffset;
         }
      }
      int randRow2 = CCPUB.Random(rowCount);
      int randcol2 = CCPUB.Random(columnCount);

      for(this.currentRow = 0; this.currentRow < rowCount; ++this.currentRow) {
         for(this.currentCol = 0; this.currentCol < columnCount; ++this.currentCol) {
            int row = (this.currentRow + randRow2) % rowCount;
            int col = (this.currentCol + randcol2) % columnCount;
            if(cells[row][col] != null && isCellMode(row,col,1)) {
               triggerCell(row, col);
               return;
            }
         }
      }
   }

   /**
    * Message 45 is queued at the cell centre even when activateCell declines the cell.
    */
   public void triggerCell(int row, int col) {
      activateCell(row, col);
      CCGameRenderer.msgQueue.addMsg(40, 45, 0, 0, getCell_CX(col),getCell_CY(row));
   }

   /**
    * The sound plays only on a change from false to true, so repeated calls while over stay
    * silent.
    */
   public static void setIsOver(boolean b) {
      if(!isOver && b) {
         CCMedia.PlaySound(14);
      }
      isOver = b;
   }

   /**
    * Adds to the remaining time instead of replacing it; level 1 from 0 gives 33, one strike at
    * 32.
    */
   public static void setMakeRanThunder(int level) {
      thunderTimer+= 1 + level * 32;
   }

}
