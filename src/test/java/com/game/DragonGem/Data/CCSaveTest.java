/*
 * Checks CCSave's record and the stage rules read from it. setUp resets every field and selects
 * world 1, so each test starts from the same state. One test writes all fields, reads them back
 * and must write the same bytes again; the others check that best scores and ratings only rise,
 * which stages may open, and which stage counts as the one being played.
 */
package com.game.DragonGem.Data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The save record and the stage rules read from it. */
@RunWith(RobolectricTestRunner.class)
public class CCSaveTest {

    @Before
    public void setUp() {
        CCSave.resetData();
        CCGlobal.world = 1;
    }

    /**
     * The array holds the twelve live tables themselves, not copies, so writing through it changes
     * CCSave; it is fetched again after readAll so the check reads whatever arrays CCSave holds
     * then.
     */
    private static int[][] worlds() {
        return new int[][] {
            CCSave.lastScores1, CCSave.bestScores1, CCSave.ratings1,
            CCSave.lastScores2, CCSave.bestScores2, CCSave.ratings2,
            CCSave.lastScores3, CCSave.bestScores3, CCSave.ratings3,
            CCSave.lastScores4, CCSave.bestScores4, CCSave.ratings4};
    }

    @Test
    public void writeThenReadGivesBackEveryField() {
        CCSave.soundOn = false;
        CCSave.vibrationOn = false;
        CCSave.shareFlags = 5;
        CCSave.rateFlag = 3;
        int[][] tables = worlds();
        for (int t = 0; t < tables.length; t++) {
            for (int stage = 0; stage < 100; stage++) {
                // Each value differs by table and stage, and stage 99 is pushed negative: table 3,
                // stage 2 gives 300014, and table 0, stage 99 gives 693 - 70000 = -69307.
                tables[t][stage] = t * 100000 + stage * 7 + (stage == 99 ? -70000 : 0);
            }
        }
        CCSave.unlockedStages1 = 11;
        CCSave.unlockedStages4 = 44;
        CCSave.writeAll();
        // writeAll ends with the cursor at 4831; adding or resizing a field changes this number.
        assertEquals(4831, CCSave.cursor);
        // A copy is kept so the bytes outlive resetData and can be compared with a second write.
        byte[] record = CCSave.buffer.clone();

        CCSave.resetData();
        System.arraycopy(record, 0, CCSave.buffer, 0, record.length);
        CCSave.readAll();
        assertEquals(1001, CCSave.version);
        assertFalse(CCSave.soundOn);
        // musicOn is never set here, so it must come back true from the record as well.
        assertTrue(CCSave.musicOn);
        assertFalse(CCSave.vibrationOn);
        assertEquals(5, CCSave.shareFlags);
        assertEquals(3, CCSave.rateFlag);
        assertEquals(11, CCSave.unlockedStages1);
        assertEquals(44, CCSave.unlockedStages4);
        tables = worlds();
        for (int t = 0; t < tables.length; t++) {
            for (int stage = 0; stage < 100; stage++) {
                assertEquals(t * 100000 + stage * 7 + (stage == 99 ? -70000 : 0), tables[t][stage]);
            }
        }
        CCSave.writeAll();
        // Writing the loaded fields again must give the record byte for byte, so reading and
        // writing keep the same field order.
        assertArrayEquals(record, CCSave.buffer);
    }

    @Test
    public void bestScoreAndStarsOnlyRise() {
        CCGlobal.world = 2;
        // With world 2 selected, the last score is always replaced, but the best score and rating
        // change only when the new value is higher, and world 1's tables stay at zero.
        CCSave.UpDataStageInfo(5, 40000, 2);
        CCSave.UpDataStageInfo(5, 30000, 1);
        assertEquals(30000, CCSave.lastScores2[5]);
        assertEquals(40000, CCSave.bestScores2[5]);
        assertEquals(2, CCSave.ratings2[5]);
        CCSave.UpDataStageInfo(5, 60000, 3);
        assertEquals(60000, CCSave.bestScores2[5]);
        assertEquals(3, CCSave.ratings2[5]);
        assertEquals(0, CCSave.bestScores1[5]);
    }

    @Test
    public void aStageOpensWhileAtMostThreeUpToItAreUnplayedAndNeverPast98() {
        // Nothing is scored, so stages 0 to 2 are three unplayed and stage 2 opens, while 0 to 3
        // are four and stage 3 does not; scoring world 1's stage 0 opens stage 3 there but not in
        // world 2.
        assertTrue(CCSave.chkStageWillOpen(1, 2));
        assertFalse(CCSave.chkStageWillOpen(1, 3));
        CCSave.lastScores1[0] = 10;
        assertTrue(CCSave.chkStageWillOpen(1, 3));
        assertFalse(CCSave.chkStageWillOpen(2, 3));
        for (int stage = 0; stage < 100; stage++) {
            CCSave.lastScores1[stage] = 10;
        }
        // Even with every stage scored, 98 is the last that opens.
        assertTrue(CCSave.chkStageWillOpen(1, 98));
        assertFalse(CCSave.chkStageWillOpen(1, 99));
    }

    @Test
    public void stagePlayedIsTheFirstWithNoScoreOrTheLast() {
        // The first stage with no last score counts as the one played, so the gap at 2 wins over
        // the one at 4; when all are scored it is 99, and all 100 count as played.
        assertEquals(0, CCSave.getStagePlayed(3));
        CCSave.lastScores3[0] = 1;
        CCSave.lastScores3[1] = 1;
        CCSave.lastScores3[3] = 1;
        assertEquals(2, CCSave.getStagePlayed(3));
        assertEquals(0, CCSave.getStagePlayed(1));
        for (int stage = 0; stage < 100; stage++) {
            CCSave.lastScores3[stage] = 1;
        }
        assertEquals(99, CCSave.getStagePlayed(3));
        assertEquals(100, CCSave.getPlayedCount(3));
    }
}
