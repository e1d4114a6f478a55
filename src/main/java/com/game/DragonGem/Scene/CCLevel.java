/*
 * Runs the level-select screen for the current world: a vertically scrolling list of level rows,
 * each showing scores and a three-star rating, plus a back button. Each frame, Main reads touches
 * and steps a three-state machine: 32 slides the rows in from both sides, 33 lets the list scroll
 * and take taps, and 34 slides them out. It then draws everything and turns button presses into a
 * target mode. Unlock status comes from isLevelUnlocked, whose counter must be reset before each
 * in-order pass over the levels; drawLevels and handleInput both do this. Leaving goes through
 * slideOut, which hands nextMode to CCPUB.setGameMode, and checkSceneChange, which fades to black
 * before CCGameRenderer.main.setMode switches scenes.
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

public class CCLevel implements CCObject {

    /**
     * True only while panelX sits exactly at targetPanelX; it gates both the on-screen back button
     * and the hardware back key.
     */
    public boolean backEnabled;
    /**
     * Moves between startPanelX 520 and targetPanelX 450 during the slides, and is only read to
     * enable the back button.
     */
    public int panelX;
    /**
     * Ten-entry sprite tables passed to CCPUB.ShowNum for the level number, the last score and the
     * best score.
     */
    public static final int[] levelNumberSprites = {467, 468, 469, 470, 471, 472, 473, 474, 475, 476};
    public static final int[] lastScoreSprites = {447, 448, 449, 450, 451, 452, 453, 454, 455, 456};
    public static final int[] bestScoreSprites = {457, 458, 459, 460, 461, 462, 463, 464, 465, 466};
    public final int centerX = 240;
    public final int firstRowY = 122;
    public final int rowSpacing = 84;
    public final int visibleMinY = 38;
    public final int visibleMaxY = 542 + 84;
    public final int stepSize = 1;
    public int levelCount;
    /**
     * Horizontal shift of the rows: even rows draw at centerX + panelOffset and odd rows at
     * centerX - panelOffset. At -530 they sit off-screen on opposite sides; at 0 they line up on
     * centerX.
     */
    public int panelOffset;
    /**
     * Number of zero-score levels already granted as unlocked in the current pass;
     * resetUnlockCount zeroes it.
     */
    public int unlockCount;
    public final int hiddenRowOffset = -530;
    public final int shownRowOffset = 0;
    public final int panelStep = 16;
    public final int startPanelX = 520;
    public final int targetPanelX = 450;
    public int nextMode;
    public final int animSpeed = 8;
    public final int hudWidth = 470;
    /**
     * Vertical list offset, 0 at the top and down to -scrollBottom; a row's y is scrollY +
     * firstRowY + level * rowSpacing.
     */
    public int scrollY;
    public int scrollTop;
    /**
     * Total list height minus 588. It is zero or negative when the list fits, and clampScroll then
     * holds scrollY at 0.
     */
    public int scrollBottom;
    /**
     * Triangle-wave scale between 0.9 and 1.0 from updateWobble, applied to the marker drawn on
     * unplayed levels.
     */
    public float wobbleScale;
    public float animTime;

    // Levels without a score count as unlocked, up to three per pass
    public final boolean isLevelUnlocked(int level) {
        // A level with a recorded last score is open regardless of the counter. Only zero-score
        // levels use up one of the three slots, in the order they are asked about. Example: scores
        // on levels 0 to 4 and none after opens 5, 6 and 7 and locks 8 onward.
        if (CCSave.getLastScores(level) != 0) {
            return true;
        }
        if (unlockCount < 3) {
            unlockCount += 1;
            return true;
        }
        return false;
    }

    public void Init() {
        backEnabled = false;
        panelX = startPanelX;
        levelCount = CCSave.getWorldLevelMax(CCGlobal.world);
        panelOffset = hiddenRowOffset;
        // Places the last played stage where row 2 sits unscrolled. For stage 5, scrollY = -(5 -
        // 2) * 84 = -252, and its row y = -252 + 122 + 420 = 290, the unscrolled y of row 2.
        // clampScroll then pulls this back into range near either end.
        scrollY = -(CCSave.getStagePlayed(CCGlobal.world) - 2) * rowSpacing;
        scrollTop = 0;
        // For 20 levels, 20 * 84 - 588 = 1092, so scrollY may range from -1092 to 0.
        scrollBottom = levelCount * rowSpacing - 588;
        clampScroll();
        CCGlobal.frameCount = 0;
        // Making sceneMode equal nextMode marks "no scene change pending"; checkSceneChange only acts
        // once they differ.
        CCGlobal.sceneMode = CCGlobal.nextMode;
        CCTouch.InitTouch();
        CCPUB.InitTouchMove();

        // State 32 starts the slide-in; panelOffset was set to hiddenRowOffset above, so the rows
        // begin off-screen.
        CCPUB.setGameState(32);
        CCMedia.PlayGameMusic(false);
        fadeInScene();
    }

    public final void Main() {
        synchronized (this) {
            // The same monitor guards the CCTouch writes in onTouchEvent, so reading touches
            // cannot interleave with an event being recorded.
            CCTouch.ReadTouch();
        }

        CCPUB.RunTime();
        // CCGlobal.gameState holds the state set by setGameState: 32 slide in, 33 interactive, 34
        // slide out.
        switch (CCGlobal.gameState) {
            case 32:
                slideIn();
                break;
            case 33:
                scrollState();
                break;
            case 34:
                slideOut();
                break;
        }

        // Advances the shared pulse that CCPUB.getScale returns for the back button size.
        CCPUB.ScaleRun(0.2f, 0.001f);
        updateWobble(0.2f, 0.003f);

        drawScrollBar();
        drawLevels();
        drawHud();
        drawTitle();

        updateBackButton();
        handleInput();

        CCAd.Ad();
        CCMedia.MediaContrl();
        checkSceneChange();
    }

    public final void updateBackButton() {
        backEnabled = false;
        if (panelX == targetPanelX) {
            backEnabled = true;
        }
        // Button 14 is the back button; during either slide backEnabled is false, so it is passed
        // as disabled.
        CCBTN.BTNFun(14, 555, 556, 20 + 392, 678, 3, backEnabled, CCPUB.getScale(), CCPUB.getScale());
    }

    public final void handleInput() {
        CCBTN.BTNRun();
        if (CCBTN.lastPressedId == 14) {
            // Mode 13 is the world selection scene in CCMain.setMode.
            nextMode = 13;
            CCPUB.setGameState(34);
        }
        // Reset before the loop because isLevelUnlocked counts zero-score levels as it is called.
        resetUnlockCount();
        for (int level = 0; level < levelCount; level++) {
            // isLevelUnlocked comes first in the condition, so the counter advances for every
            // level exactly as in drawLevels. Swapping the operands would let short-circuiting
            // change which levels count as open.
            if (isLevelUnlocked(level) && CCBTN.lastPressedId == level + 300) {
                // Mode 4 maps to the game scene in CCMain.setMode. Only unlocked rows get here,
                // because scrollLevels registers buttons for visible rows without checking.
                CCGlobal.stage = level;
                nextMode = 4;
                CCPUB.setGameState(34);
            }
        }
        // Cleared so that a press is handled only once.
        CCBTN.lastPressedId = -1;
    }

    public final void checkSceneChange() {
        // Fades out once, then switches mode only after the fade-out listener has set fadeOutDone.
        if (CCGlobal.sceneMode == CCGlobal.nextMode) {
            return;
        }
        if (CCGlobal.fadeState != 2) {
            fadeOutScene();
        }
        if (CCGlobal.fadeOutDone) {
            // setMode runs the target scene's Init. In the level, menu and logo scenes that Init
            // sets sceneMode back to nextMode, which ends the pending change.
            CCGameRenderer.main.setMode(CCGlobal.nextMode);
        }
    }

    public final void fadeOutScene() {
        Gbd.canvas.startAction(CCActionType.FadeOutToBlack, 0, 0.3f);
        CCGlobal.fadeState = 2;
    }

    public final void fadeInScene() {
        // Texture slot 0 is reloaded on every entry because CCMain's fade-out listener closes
        // slots 0 and 1.
        Gbd.canvas.loadText("menub.tex", 0, 0);
        Gbd.canvas.startAction(CCActionType.FadeInFromBlack, 0, 0.3f);
        CCGlobal.fadeState = 1;
    }

    public final void resetUnlockCount() {
        unlockCount = 0;
    }

    public final void scrollLevels() {
        CCPUB.CHKTouchMove_Y();
        // Subtracts this frame's drag distance, then clamps so the list never scrolls past either
        // end.
        scrollY -= CCPUB.getMoveArea();
        clampScroll();
        for (int level = 0; level < levelCount; level++) {
            int y = scrollY + firstRowY + level * rowSpacing;
            // Buttons are registered only for visible rows, so rows scrolled out of view cannot be
            // tapped. Locked levels are filtered later in the same Main call, by handleInput.
            if (isInScrollArea(y)) {
                int buttonId = level + 300;
                CCBTN.BTNFun_Lite(buttonId, -1, 220 + 220, 0 + centerX, y, 2);
                // A tap counts only if released on the same row, within the rectangle of sprite 439
                // at centerX.
                if (CCPUB.IsClick() && CCPUB.CHKTouchUp(220 + 220 - 1, centerX, y)) {
                    CCBTN.ExecBTN(buttonId);
                }
            }
        }
    }

    public final void clampScroll() {
        // scrollBottom is a positive extent, so the lower limit is its negation; the upper limit
        // is applied last, so with a negative scrollBottom it wins and the list stays at the top.
        if (scrollY < -scrollBottom) {
            scrollY = -scrollBottom;
        }
        if (scrollY > scrollTop) {
            scrollY = scrollTop;
        }
    }

    /**
     * Rows draw only when y is strictly between 38 and 626.
     */
    public final boolean isInScrollArea(int y) {
        // With scrollY 0, rows 0 to 5 (y 122 to 542) pass, while row 6 at 626 fails the strict
        // upper bound.
        return y > visibleMinY && y < visibleMaxY;
    }

    public final void drawLevels() {
        // Every level is queried, visible or not, so the three free unlocks land on the same
        // levels whatever the scroll position.
        resetUnlockCount();
        for (int level = 0, y = firstRowY; level < levelCount; level++, y += rowSpacing) {
            int currentY = scrollY + y;
            boolean unlocked = isLevelUnlocked(level);
            if (isInScrollArea(currentY)) {
                drawLevelButton(unlocked, level, centerX, currentY);
            }
        }
    }

    public final void drawLevelButton(boolean unlocked, int level, int centerX, int y) {
        // At panelOffset -530, level 0 sits at x -290 and level 1 at x 770, so the slides bring
        // rows in from alternate sides.
        int x = (level % 2 == 0) ? centerX + panelOffset : centerX - panelOffset;
        if (unlocked) {
            Gbd.canvas.writeSprite(438, x, y, 1);
            // The level number is shown 1-based.
            CCPUB.ShowNum(level + 1, x - 175, y + 40, 18, 1, 5, levelNumberSprites, 1);
            Gbd.canvas.writeSprite(443, x - 60, y + 26, 1);
            CCPUB.ShowNum(CCSave.getLastScores(level), x - 60, y + 54, 15, 1, 5, lastScoreSprites, 1);
            Gbd.canvas.writeSprite(444, x + 50, y + 26, 1);
            CCPUB.ShowNum(CCSave.getBestScores(level), x + 50, y + 54, 12, 1, 5, bestScoreSprites, 1);
            // Unlocked levels with no last score get an extra sprite scaled by wobbleScale.
            if (CCSave.getLastScores(level) == 0) {
                Gbd.canvas.writeSprite(481, x + 165, y + 18, 1, 1f, 1f, 1f, 1f, wobbleScale, wobbleScale, 0f, false, false);
            }
        } else {
            // Locked rows use fixed sprites in place of the number and scores.
            Gbd.canvas.writeSprite(439, x, y, 1);
            Gbd.canvas.writeSprite(482, x - 175, y + 40, 1);
            Gbd.canvas.writeSprite(445, x - 60, y + 26, 1);
            Gbd.canvas.writeSprite(477, x - 60, y + 54, 1);
            Gbd.canvas.writeSprite(446, x + 50, y + 26, 1);
            Gbd.canvas.writeSprite(478, x + 50, y + 54, 1);
        }

        // Stars are drawn for locked and unlocked rows alike. Slot i is filled (479) when rating >
        // i: rating 2 fills the slots at x + 124 and x + 154 and leaves x + 184 empty.
        int rating = CCSave.getRating(level);
        for (int i = 0; i < 3; i++) {
            if (rating > i) {
                Gbd.canvas.writeSprite(479, x + 124 + i * 30, y + 40, 1);
            } else {
                Gbd.canvas.writeSprite(480, x + 124 + i * 30, y + 40, 1);
            }
        }
    }

    public final void slideIn() {
        // Each frame adds CCPUB.getOffset toward the target, scaled by getDeltaTime_H. Only
        // panelOffset reaching 0 ends the slide; the back button separately waits for panelX to
        // reach 450.
        panelX += CCPUB.getOffset(panelX, targetPanelX, CCPUB.getDeltaTime_H(animSpeed));
        panelOffset += CCPUB.getOffset(panelOffset, shownRowOffset, CCPUB.getDeltaTime_H(panelStep));
        if (panelOffset == shownRowOffset) {
            CCPUB.setGameState(33);
        }
    }

    public final void scrollState() {
        scrollLevels();
    }

    public final void slideOut() {
        panelX += CCPUB.getOffset(panelX, startPanelX, CCPUB.getDeltaTime_H(animSpeed));
        panelOffset += CCPUB.getOffset(panelOffset, hiddenRowOffset, CCPUB.getDeltaTime_H(panelStep));
        if (panelOffset == hiddenRowOffset) {
            // Called on every frame while the rows stay hidden; the scene switch itself happens in
            // checkSceneChange.
            CCPUB.setGameMode(nextMode);
        }
    }

    public final void drawHud() {
        Gbd.canvas.writeSprite(441, centerX, 0, 3);
        Gbd.canvas.writeSprite(442, centerX, 720, 3);
    }

    public final void drawScrollBar() {
        // The scroll bar shows only in the interactive state.
        if (CCGlobal.gameState != 33) {
            return;
        }
        Gbd.canvas.writeSprite(316, hudWidth, 120, 5);
        // The thumb offset is the scrolled fraction of scrollBottom times 470: scrollY -546 of
        // 1092 gives 235, drawn at y 355.
        int scrollThumbY = (int) (Math.abs(scrollY) / (float) Math.abs(scrollBottom) * hudWidth);
        Gbd.canvas.writeSprite(315, hudWidth, scrollThumbY + 120, 5);
    }

    public final void drawTitle() {
        Gbd.canvas.writeSprite(317, centerX, 70, 3);
    }

    @Override
    public void update(float deltaTime) {
        Main();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (backEnabled) {
            // Executes button 14, the id handleInput treats as back, only while the on-screen
            // button is enabled. The key is consumed either way.
            CCBTN.ExecBTN(14);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            synchronized (this) {
                CCTouch.TouchDown_W(x, y);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            synchronized (this) {
                CCTouch.TouchMove_W(x, y);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            synchronized (this) {
                CCTouch.TouchUp_W(x, y);
            }
        }
        return false;
    }

    public void updateWobble(float amplitude, float speed) {
        float halfAmplitude = amplitude / 2;
        animTime += CCPUB.getDeltaTime_H(speed);
        // Triangle wave. With amplitude 0.2, animTime mod 0.2 lies in [0, 0.2) and its distance
        // from 0.1 lies in [0, 0.1], so the scale ranges from 0.9 to 1.0. For example, 0.05 gives
        // |0.05 - 0.1| - 0.1 + 1 = 0.95.
        wobbleScale = (Math.abs(animTime % amplitude - halfAmplitude) - halfAmplitude) + 1;
    }
}
