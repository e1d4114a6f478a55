/*
 * Defines constant int tables that map an index to an ID. Apart from the zero tables and the last
 * entry of hexDigitSprites, each table is a run of consecutive numbers, so entry i equals its
 * first value plus i.
 */
package com.game.DragonGem.Data;

public class CCTBL {

    /**
     * 17 entries: index i gives i for 0 to 15, but index 16 gives 17.
     */
    public static final int[] hexDigitSprites = {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
            10, 11, 12, 13, 14, 15, 17
    };

    public static final int[] hudDigits = {
            128, 129, 130, 131,
            132, 133, 134, 135,
            136, 137, 138
    };

    public static final int[] stageDigits = {
            426, 427, 428, 429,
            430, 431, 432, 433,
            434, 435
    };

    public static final int[] resultBestDigits = {
            500, 501, 502, 503,
            504, 505, 506, 507,
            508, 509, 510
    };

    public static final int[] resultScoreDigits = {
            511, 512, 513, 514,
            515, 516, 517, 518,
            519, 520, 521
    };

    public static final int[] resultTotalDigits = {
            522, 523, 524, 525,
            526, 527, 528, 529,
            530, 531, 532
    };

    public static final int[] floatScoreDigits = {
            618, 619, 620, 621,
            622, 623, 624, 625,
            626, 627, 628
    };

    /**
     * popupDigits and idGroup8 hold the same ten values, 584 to 593, but are separate arrays, so a
     * write to one does not change the other.
     */
    public static final int[] popupDigits = {
            584, 585, 586, 587,
            588, 589, 590, 591,
            592, 593
    };

    public static final int[] idGroup8 = {
            584, 585, 586, 587,
            588, 589, 590, 591,
            592, 593
    };

    /**
     * 60 zeros. final fixes only the reference, so a write into this array also shows in all six
     * rows of zeroTable, which all point to it.
     */
    public static final int[] zeroRow = new int[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    // every row shares the same zero array
    public static final int[][] zeroTable = new int[][]{
            zeroRow, zeroRow, zeroRow, zeroRow, zeroRow, zeroRow
    };

}
