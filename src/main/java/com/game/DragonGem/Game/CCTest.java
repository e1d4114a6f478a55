package com.game.DragonGem.Game;

/**
 * The fixed test board. With isTestMap the board's cells come from layers instead of the level
 * table; with fixedLayout each new jewel takes its type from types, and with fixedEffects its
 * effect from effects, both by the cell it falls to. Whoever sets a flag fills its table first.
 */
public class CCTest {
   public static boolean isTestMap = false;
   public static boolean fixedLayout = false;
   public static boolean fixedEffects = false;

   public static final int[][] layers = new int[10][8];
   public static final int[][] types = new int[10][8];
   public static final int[][] effects = new int[10][8];

   /**
    * row runs 0 to 9 and col 0 to 7; anything else throws.
    */
   public static int GetLayer(int row, int col) {
      return layers[row][col];
   }

   /**
    * Unlike GetLayer, these two are instance methods, so callers need a CCTest object.
    */
   public int getLayoutType(int row, int col) {
      return types[row][col];
   }

   public int getLayoutEffect(int row, int col) {
      return effects[row][col];
   }
}
