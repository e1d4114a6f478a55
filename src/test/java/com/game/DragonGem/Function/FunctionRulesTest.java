/*
 * Checks rules of the Function classes: result stars by score, the time bar's ratings and game
 * over, number drawing, clamping, the touch snapshot and the rate prompt. setUp builds an
 * Activity, resets the save, selects world 1 stage 0 and sets tickCount to 1, so every test starts
 * alike.
 */
package com.game.DragonGem.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Data.CCSave;
import com.game.DragonGem.Game.CCMaze;
import com.rabbit.gbd.CCActivity;
import com.rabbit.gbd.Gbd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Stars, the time bar, number drawing, the touch snapshot and when to ask for a rating. */
@RunWith(RobolectricTestRunner.class)
public class FunctionRulesTest {
    /**
     * One sprite id per digit, so drawn output reads back as digits: 507 is a 7.
     */
    private static final int[] DIGITS = {500, 501, 502, 503, 504, 505, 506, 507, 508, 509};

    @Before
    public void setUp() {
        Robolectric.buildActivity(CCActivity.class).create();
        CCSave.resetData();
        CCGlobal.world = 1;
        CCGlobal.stage = 0;
        CCPUB.tickCount = 1;
    }

    /**
     * Time percent and pending score are zeroed so only the points decide the stars; CCResult.Init
     * also records the result in the save.
     */
    private static int stars(int points) {
        CCProgressBar.timePercent = 0;
        CCGlobal.scoreToAdd = 0;
        CCGlobal.score = points;
        CCResult.Init();
        return CCResult.starCount;
    }

    @Test
    public void resultStarsAt35000And55000() {
        // The thresholds are inclusive: 35000 gives two stars and 55000 three, and the save keeps
        // the last call's score and rating for world 1, stage 0.
        assertEquals(1, stars(34999));
        assertEquals(2, stars(35000));
        assertEquals(2, stars(54999));
        assertEquals(3, stars(55000));
        assertEquals(3, CCSave.ratings1[0]);
        assertEquals(55000, CCSave.lastScores1[0]);
    }

    @Test
    public void timeRatingAndGameOverWhenTheTimeIsUp() {
        // By timePercent: below 0.3 gives one, from 0.3 two, and from 0.6 three.
        CCProgressBar.timePercent = 0.29f;
        assertEquals(1, CCProgressBar.GetTimeRating());
        CCProgressBar.timePercent = 0.3f;
        assertEquals(2, CCProgressBar.GetTimeRating());
        CCProgressBar.timePercent = 0.6f;
        assertEquals(3, CCProgressBar.GetTimeRating());

        CCGlobal.gameState = 6;
        CCMaze.isOver = false;
        CCMaze.levelCleared = false;
        CCProgressBar.InitTime();
        // InitTime sets 330000 for this stage, and a Main right after the start must not end the
        // game.
        assertEquals(330000, CCProgressBar.totalTime);
        CCProgressBar.Main();
        assertFalse(CCMaze.isOver);
        // A skip drains a thirty-sixth of the time off the bar.
        CCProgressBar.PriceTimeSubmit();
        for (int i = 0; i < 20; i++) {
            CCProgressBar.Main();
        }
        // Twenty frames are enough for penaltyTime to reach zero; remainingTime must then be at
        // most 330000 - 9166 = 320834.
        assertEquals(0, CCProgressBar.penaltyTime);
        assertTrue(CCProgressBar.remainingTime <= CCProgressBar.totalTime - CCProgressBar.totalTime / 36);
        // Moving startTime back by the whole total puts the clock past the end, yet after
        // setTimePause the next Main leaves the game running.
        CCProgressBar.startTime -= CCProgressBar.totalTime;
        CCProgressBar.setTimePause();
        CCProgressBar.Main();
        assertFalse(CCMaze.isOver);
        // A second shift of the same size makes Main show no time left and set CCMaze.isOver.
        CCProgressBar.startTime -= CCProgressBar.totalTime;
        CCProgressBar.Main();
        assertEquals(0f, CCProgressBar.getTimeLastPercent(), 0f);
        assertTrue(CCMaze.isOver);
    }

    /**
     * Each sprite reads as id@x, and the canvas is cleared so each call sees only the draws since
     * the last one.
     */
    private static List<String> drawn() {
        List<String> sprites = new ArrayList<String>();
        for (int[] s : Gbd.canvas.sprites) {
            sprites.add(s[0] + "@" + s[1]);
        }
        Gbd.canvas.clearSprites();
        return sprites;
    }

    @Test
    public void showNumDrawsDigitsFromTheRightPaddedWithZeros() {
        Gbd.canvas.clearSprites();
        // For 7 at x 100 with step 10 and three digits, the rightmost digit lands at 120, the
        // others 10 apart to its left, padded with 500 for zero; the call returns 120.
        assertEquals(120, CCPUB.ShowNum(7, 100, 50, 10, 3, 1, DIGITS, 4));
        assertEquals("[507@120, 500@110, 500@100]", drawn().toString());
        // With the sixth argument 2, the rightmost digit sits at x itself and only the magnitude
        // of -305 is drawn; with 5, the two digits of 42 are centred on 100, at 95 and 105.
        CCPUB.ShowNum(-305, 200, 50, 10, 1, 2, DIGITS, 4);
        assertEquals("[505@200, 500@190, 503@180]", drawn().toString());
        CCPUB.ShowNum(42, 100, 50, 10, 1, 5, DIGITS, 4);
        assertEquals("[502@105, 504@95]", drawn().toString());
        // Nine digits give only eight sprites.
        CCPUB.ShowNum(123456789, 100, 50, 10, 1, 2, DIGITS, 4);
        assertEquals(8, drawn().size());
    }

    @Test
    public void chkDataAreaKeepsValuesInRangeAndClampsTheRest() {
        // Values within -limit to limit pass unchanged; the rest are clamped to the nearer bound,
        // keeping their sign.
        assertEquals(5, CCPUB.chkDataArea(5, 10));
        assertEquals(10, CCPUB.chkDataArea(15, 10));
        assertEquals(-5, CCPUB.chkDataArea(-5, 10));
        assertEquals(-10, CCPUB.chkDataArea(-15, 10));
    }

    @Test
    public void touchIsSeenForOneFrameWhileTheFingerStaysDown() {
        // A press shows only at the next ReadTouch and chkTouchDown holds for that one read, while
        // getisTouch stays true until the finger lifts.
        CCTouch.InitTouch();
        CCTouch.TouchDown_W(10, 20);
        CCTouch.ReadTouch();
        assertTrue(CCTouch.chkTouchDown());
        assertEquals(20, CCTouch.getTouchDown_Y());
        assertFalse(CCTouch.chkTouchUp());
        CCTouch.ReadTouch();
        assertFalse(CCTouch.chkTouchDown());
        assertTrue(CCTouch.getisTouch());
        CCTouch.TouchUp_W(12, 22);
        // A back press latched with the lift shows in the same read and, like the lift, is gone
        // one read later.
        CCTouch.KeyBack(true);
        CCTouch.ReadTouch();
        assertTrue(CCTouch.chkTouchUp());
        assertTrue(CCTouch.getKeyBack());
        assertFalse(CCTouch.getisTouch());
        CCTouch.ReadTouch();
        assertFalse(CCTouch.chkTouchUp());
        assertFalse(CCTouch.getKeyBack());
    }

    @Test
    public void rateDialogOnlyAfterThirtyMinutesOnceAndNotOnceRatedOrRefused() {
        // Init starts the clock now, so there is no prompt yet; moved back thirty minutes,
        // rateFlag 1 or 3 still blocks it, and only 0 lets it through, setting gameState 13, after
        // which a second check fails.
        CCRate.Init();
        assertFalse(CCRate.chkRateCondition());
        CCRate.startTime -= 30 * 60000L;
        CCSave.rateFlag = 1;
        assertFalse(CCRate.chkRateCondition());
        CCSave.rateFlag = 3;
        assertFalse(CCRate.chkRateCondition());
        CCSave.rateFlag = 0;
        assertTrue(CCRate.chkRateCondition());
        assertEquals(13, CCGlobal.gameState);
        assertFalse(CCRate.chkRateCondition());
    }
}
