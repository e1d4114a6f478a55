/*
 * Checks level select, world locks and the rate dialog's buttons by calling CCLevel, CCWorld and
 * CCRun directly instead of tapping the screen. Each test starts from a cleared save in world 1,
 * set in @Before because CCSave and CCGlobal are static and shared between tests.
 */
package com.game.DragonGem.Scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Data.CCSave;
import com.game.DragonGem.Event.CCNodeObj;
import com.game.DragonGem.Function.CCBTN;
import com.rabbit.gbd.CCActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What level select opens, which worlds are locked, and the rate dialog's buttons. */
@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest {

    @Before
    public void setUp() {
        CCSave.resetData();
        CCGlobal.world = 1;
    }

    @Test
    public void levelSelectOpensPlayedStagesAndThreeUnplayedOnes() {
        // Indices 0, 2 and 9 are played, so the open stages are those plus the first three
        // unplayed ones (1, 3 and 4). Indices 5 to 8 stay shut.
        CCSave.lastScores1[0] = 5;
        CCSave.lastScores1[2] = 5;
        CCSave.lastScores1[9] = 5;
        CCLevel level = new CCLevel();
        // The unlock count is recomputed from the scores just set, before any stage is checked.
        level.resetUnlockCount();
        boolean[] open = new boolean[10];
        for (int stage = 0; stage < 10; stage++) {
            open[stage] = level.isLevelUnlocked(stage);
        }
        assertEquals("[true, true, true, true, true, false, false, false, false, true]",
                java.util.Arrays.toString(open));
    }

    @Test
    public void levelListShorterThanTheScreenStaysAtTheTop() {
        CCLevel level = new CCLevel();
        // Five rows minus 588 sets the bottom limit for a list shorter than the screen.
        // clampScroll must leave scrollY at 0 and not move it to that limit.
        level.scrollBottom = 5 * level.rowSpacing - 588;
        level.scrollY = 0;
        level.clampScroll();
        assertEquals(0, level.scrollY);
    }

    @Test
    public void worldsTwoAndThreeOpenAt180And360StarsOrWhenStage98OfTheWorldBeforeOpens() {
        // With 179 stars world 1 is open but world 2 is locked. 180 stars open world 2 and 360
        // open world 3. world3Opened alone opens world 3 and leaves world 2 locked.
        CCWorld world = new CCWorld();
        world.totalRatings = 179;
        assertFalse(world.isLocked(1));
        assertTrue(world.isLocked(2));
        world.totalRatings = 180;
        assertFalse(world.isLocked(2));
        world.totalRatings = 359;
        assertTrue(world.isLocked(3));
        world.totalRatings = 360;
        assertFalse(world.isLocked(3));
        world.totalRatings = 0;
        world.world3Opened = true;
        assertFalse(world.isLocked(3));
        assertTrue(world.isLocked(2));
    }

    @Test
    public void rateDialogRatesOrClosesIntoTheResult() {
        // The activity, the node objects and the buttons are all set up before CCRun handles a
        // press.
        Robolectric.buildActivity(CCActivity.class).create();
        CCNodeObj.MakeNodeObj();
        CCRun run = new CCRun();
        CCBTN.InitBTN();
        // Button 202 closes the dialog: state goes to 10 and rateFlag stays 0. Button 201 then
        // rates, setting rateFlag 1 and starting the store page.
        CCBTN.lastPressedId = 202;
        run.handleButtons();
        assertEquals(10, CCGlobal.gameState);
        assertEquals(0, CCSave.rateFlag);

        CCGlobal.gameState = 13;
        CCBTN.lastPressedId = 201;
        run.handleButtons();
        assertEquals(10, CCGlobal.gameState);
        assertEquals(1, CCSave.rateFlag);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.game.DragonGem", store.getDataString());
    }
}
