/*
 * World-selection menu scene. Init reads each world's saved rating count and opened flag to work
 * out which worlds are locked. Each frame, Main reads touch, advances the header pulse and the
 * horizontal page scroll, draws page dots, the header and five icons, then handles button presses.
 * A world button sets CCGlobal.world to 1, 2 or 3 before asking for mode 10, and CCRun.showScene
 * relies on that value through world - 1. Leaving the scene takes two steps: fade to black, then
 * switch once fadeOutDone is set.
 */
package com.game.DragonGem.Scene;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.DragonGem.CCGameRenderer;
import com.game.DragonGem.CCObject;
import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Data.CCSave;
import com.game.DragonGem.Function.CCAd;
import com.game.DragonGem.Function.CCBTN;
import com.game.DragonGem.Function.CCMedia;
import com.game.DragonGem.Function.CCPUB;
import com.game.DragonGem.Function.CCTouch;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.action.CCActionType;

public class CCWorld implements CCObject {

    // Horizontal scroll state
    public int scrollX = 240;
    /**
     * Zero means no snap target has been chosen since the last touch. A chosen target is always at
     * least 240, so it is computed only once per release.
     */
    public int scrollTarget = 0;
    public boolean backEnabled;
    public int ratings1, ratings2, ratings3, totalRatings;
    public boolean world2Opened, world3Opened, world4Opened;
    public boolean locked1, locked2, locked3;
    public float waveTime;
    public float waveScale;

    public final int[] smallDigitSprites = {541, 542, 543, 544, 545, 546, 547, 548, 549, 550, 551};
    public final int[] bigDigitSprites = {557, 558, 559, 560, 561, 562, 563, 564, 565, 566, 567};
    /**
     * Rating totals needed for worlds 1 to 3, indexed by world - 1. isLocked never consults the
     * first entry.
     */
    public final int[] worldThresholds = {0, 180, 360};

    public void Init() {
        // Stays false until drawWorldIcons runs in the first frame, so a Back press before then is
        // swallowed without leaving.
        backEnabled = false;
        CCGlobal.frameCount = 0;
        CCGlobal.sceneMode = CCGlobal.nextMode;
        // World 0 means no world is chosen. The buttons set 1 to 3 before leaving.
        CCGlobal.world = 0;
        ratings1 = CCSave.getWorldRatingNum(1);
        ratings2 = CCSave.getWorldRatingNum(2);
        ratings3 = CCSave.getWorldRatingNum(3);
        totalRatings = ratings1 + ratings2 + ratings3;
        // world2Opened is read from world 1's save and world3Opened from world 2's. Either one
        // lets isLocked skip the rating threshold for that world.
        world2Opened = CCSave.chkStageWillOpen(1, 98);
        world3Opened = CCSave.chkStageWillOpen(2, 98);
        world4Opened = CCSave.chkStageWillOpen(3, 98);
        // isLocked reads world2Opened, world3Opened and totalRatings, so it must be called after
        // they are set above.
        locked1 = isLocked(1);
        locked2 = isLocked(2);
        locked3 = isLocked(3);
        CCTouch.InitTouch();
        CCPUB.setGameState(32);
        showMenu();
    }

    public final void showMenu() {
        Gbd.canvas.loadText("menub.tex", 0, 0);
        Gbd.canvas.startAction(CCActionType.FadeInFromBlack, 0, 0.3f);
        CCGlobal.fadeState = 1;
    }

    public final void Main() {
        synchronized (this) {
            CCTouch.ReadTouch();
        }

        CCPUB.RunTime();
        CCPUB.ScaleRun(0.20f, 0.001f);
        updateWave(0.4f, 0.004f);
        updateScroll();
        drawPageDots();
        drawHeader();
        drawWorldIcons();
        handleWorldButtons();
        CCAd.Ad();
        CCMedia.MediaContrl();
        checkTransition();
    }

    // Advances a triangle-wave pulse used to scale the header icon;
    // the first parameter is the period of the wave
    public void updateWave(float period, float rate) {
        // This gives a triangle wave from 1 - half up to 1. For example, with period 0.4 the scale
        // moves between 0.8 and 1.0.
        float half = period / 2;
        waveTime += CCPUB.getDeltaTime_H(rate);
        // The modulo keeps the phase in 0 to period. With period 0.4, a phase of 0.2 gives 0 - 0.2
        // + 1 = 0.8, and a phase of 0 gives 1.0.
        waveScale = Math.abs(waveTime % period - half) - half + 1;
    }

    // Draws the pulsing header icon and the total rating count
    public final void drawHeader() {
        Gbd.canvas.writeSprite(569, 192, 650, 3, 1.0f, 1.0f, 1.0f, 1.0f, waveScale, waveScale, 0.0f, false, false);
        Gbd.canvas.writeSprite(567, 224, 650, 3);
        CCPUB.ShowNum(totalRatings, 268, 650, 18, 3, 5, bigDigitSprites, 3);
    }

    // Handles scroll, touch, and clamping
    public final void updateScroll() {
        CCPUB.CHKTouchMove_X();
        if (CCPUB.m_IsTouch()) {
            // While a finger is down the page follows the drag directly, and any earlier snap
            // target is dropped.
            scrollX += CCPUB.getMoveArea();
            scrollTarget = 0;
        } else {
            if (scrollTarget == 0) {
                // The drag amount times 10 adds momentum. Integer division then floors to a page
                // start, and 240 centres the page. For example, scrollX 900 with a move of -20
                // gives 700, then 480, then 720, so the second page.
                scrollTarget = scrollX + (CCPUB.getMoveArea() * 10);
                scrollTarget = (scrollTarget / 480) * 480;
                scrollTarget = 240 + scrollTarget;
                if (scrollTarget < 240) {
                    scrollTarget = 240;
                }
                // With 480 per page, the clamp allows five centres: 240, 720, 1200, 1680 and 2160.
                if (scrollTarget > 2160) {
                    scrollTarget = 2160;
                }
            }
            // getOffset moves scrollX part of the way toward the target each frame. The (int) cast
            // drops any fraction.
            scrollX = (int) (scrollX + CCPUB.getOffset(scrollX, scrollTarget, CCPUB.getDeltaTime_H(16)));
        }
        // This hard clamp lets a drag overshoot the outer page centres by 224 before stopping.
        if (scrollX < 16) {
            scrollX = 16;
        }
        if (scrollX > 2384) {
            scrollX = 2384;
        }
    }

    // Draws the page indicator circles
    public final void drawPageDots() {
        // Page index from 0 to 4. For example, 720 / 480 = 1 and 2384 / 480 = 4. The dots sit at x
        // 180 to 300, 30 apart.
        int current = scrollX / 480;
        for (int i = 0; i < 5; i++) {
            if (i == current) {
                Gbd.canvas.writeSprite(552, 240 + (i - 2) * 30, 600, 3);
            } else {
                Gbd.canvas.writeSprite(553, 240 + (i - 2) * 30, 600, 3);
            }
        }
    }

    // Draws the world icons and the back button
    public final void drawWorldIcons() {
        backEnabled = true;

        Gbd.canvas.writeSprite(533, 240, 116, 3);

        // World 1
        CCBTN.IconFun(9, 536, 534, (4 * 120) - scrollX, 340, 3, CCPUB.IsClick());
        // Icon x is a page centre in content space minus scrollX. At scrollX 240 world 1 is at 480
        // - 240 = 240, mid-screen. World 2 reaches 240 when scrollX is 720, which matches the snap
        // targets.
        drawWorldIcon(1, (4 * 120) - scrollX, 340, 3);
        // World 2
        CCBTN.IconFun(10, 537, 534, (8 * 120) - scrollX, 340, 3, CCPUB.IsClick());
        drawWorldIcon(2, (8 * 120) - scrollX, 340, 3);
        // World 3
        CCBTN.IconFun(11, 538, 534, (12 * 120) - scrollX, 340, 3, CCPUB.IsClick());
        drawWorldIcon(3, (12 * 120) - scrollX, 340, 3);
        // Jewelstar
        CCBTN.IconFun(401, 539, 534, (16 * 120) - scrollX, 340, 3, CCPUB.IsClick());
        drawWorldIcon(401, (16 * 120) - scrollX, 340, 3);
        // Jewels Legend
        CCBTN.IconFun(402, 540, 534, (20 * 120) - scrollX, 340, 3, CCPUB.IsClick());
        drawWorldIcon(402, (20 * 120) - scrollX, 340, 3);

        backEnabled = true;
        // The back button is redrawn every frame with the current CCPUB scale values.
        CCBTN.BTNFun(14, 555, 556, 480 - 68, 678, 3, backEnabled, CCPUB.getScale(), CCPUB.getScale());
    }

    // Draws the lock state or the rating count under one world icon
    public final void drawWorldIcon(int world, int x, int y, int layer) {
        int rating;
        boolean locked;
        switch (world) {
            case 2:
                rating = ratings2;
                locked = locked2;
                break;
            case 3:
                rating = ratings3;
                locked = locked3;
                break;
            case 401:
            case 402:
                // The two rate icons get no lock overlay and no rating panel.
                return;
            // Any other id, including 1, shows world 1's rating and lock state.
            default:
                rating = ratings1;
                locked = locked1;
                break;
        }
        if (locked) {
            // Lock overlay and required rating
            Gbd.canvas.writeSprite(535, x, y, layer);
            Gbd.canvas.writeSprite(568, x, y + 180, layer);
            Gbd.canvas.writeSprite(567, x - 87, y + 180, layer);
            // Indexing by world - 1 only works for worlds 1 to 3. Ids 401 and 402 have already
            // returned above.
            CCPUB.ShowNum(worldThresholds[world - 1], x - 52, y + 180, 16, 3, 5, bigDigitSprites, layer);
        } else {
            // Rating numbers panel
            CCPUB.ShowNum(rating, x - 20 + 0 - 40, y + 180, 24, 3, 5, smallDigitSprites, layer);
            Gbd.canvas.writeSprite(551, x - 20 + 0, y + 180, 4);
            // The right-hand number is the fixed value 297, not a saved figure.
            CCPUB.ShowNum(297, x - 20 + 40, y + 180, 24, 3, 5, smallDigitSprites, layer);
            Gbd.canvas.writeSprite(554, x - 20 + 100, y + 180, 4);
        }
    }

    // Handles button actions/logic for menu navigation and mode launching
    public final void handleWorldButtons() {
        CCBTN.BTNRun();
        switch (CCBTN.lastPressedId) {
            case 9:
                // A press on a locked world is ignored, and world stays at 0.
                if (locked1) break;
                CCGlobal.world = 1;
                CCPUB.setGameMode(10);
                break;
            case 10:
                if (locked2) break;
                CCGlobal.world = 2;
                CCPUB.setGameMode(10);
                break;
            case 11:
                if (locked3) break;
                CCGlobal.world = 3;
                CCPUB.setGameMode(10);
                break;
            case 401:
                CCPUB.Rate_Jewelstar();
                break;
            case 402:
                CCPUB.Rate_JewelsLegend();
                break;
            case 14:
                CCPUB.setGameMode(3);
                break;
        }
        // Clearing the id makes each press act only once, because BTNRun is called again on the
        // next frame.
        CCBTN.lastPressedId = -1;
    }

    // Returns true if the world should be locked (not enough ratings)
    public final boolean isLocked(int world) {
        switch (world) {
            case 1:
                return false;
            case 2:
                // For example, with totalRatings 200, world 2 (needs 180) is open, and world 3
                // (needs 360) stays locked unless world3Opened.
                return world2Opened ? false : (totalRatings < worldThresholds[world - 1]);
            case 3:
                return world3Opened ? false : (totalRatings < worldThresholds[world - 1]);
            case 4:
                return false;
        }
        // Any world outside 1 to 4 counts as locked.
        return true;
    }

    @Override
    public void update(float delta) {
        Main();
    }

    public final void checkTransition() {
        // Nothing happens until something sets nextMode to a value different from sceneMode.
        if (CCGlobal.sceneMode == CCGlobal.nextMode) {
            return;
        }

        // Fade out if not already faded out
        if (CCGlobal.fadeState != 2) {
            fadeOut();
        }

        // Switch to the next scene once the flag is set
        if (CCGlobal.fadeOutDone) {
            CCGameRenderer.main.setMode(CCGlobal.nextMode);
        }
    }

    public final void fadeOut() {
        Gbd.canvas.startAction(CCActionType.FadeOutToBlack, 0, 0.3f);
        CCGlobal.fadeState = 2;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // KEYCODE_BACK is reported as handled even when backEnabled is false, so the
                // system back action never reaches the platform here.
                if (backEnabled)
                    CCBTN.ExecBTN(14);
                return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            int ptrX = (int) motionEvent.getX();
            int ptrY = (int) motionEvent.getY();
            // Raw touch events arrive on the input thread. The lock on this scene keeps them from
            // interleaving with ReadTouch in Main. The method returns false in every case.
            synchronized (this) {
                CCTouch.TouchDown_W(ptrX, ptrY);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            int ptrX = (int) motionEvent.getX();
            int ptrY = (int) motionEvent.getY();
            synchronized (this) {
                CCTouch.TouchMove_W(ptrX, ptrY);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            int ptrX = (int) motionEvent.getX();
            int ptrY = (int) motionEvent.getY();
            synchronized (this) {
                CCTouch.TouchUp_W(ptrX, ptrY);
            }
        }
        return false;
    }
}
