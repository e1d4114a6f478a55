package com.game.DragonGem.Data;

/**
 * Level table of world mode 4, read by CCScrMAP as tileLayers[layout][row][col]: 100 layouts of
 * 10 rows of 8. Every cell holds 2, a tile that breaks with one match, under each jewel.
 */
public class CCWorldDData {

    public static final int[][][] tileLayers = new int[100][10][8];

    static {
        // This runs once, when the class loads. A layout changed at runtime keeps that change for
        // as long as the process lives.
        for (int[][] layout : tileLayers) {
            for (int[] row : layout) {
                java.util.Arrays.fill(row, 2);
            }
        }
    }
}
