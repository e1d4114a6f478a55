/*
 * Runs the help screen as a scene. Each update reads the touches that onTouchEvent stores, draws
 * and runs one button, and then checks whether to leave. setEnterMode is expected before Init:
 * buttonVariant picks which button is drawn, and enterMode decides in openNextMode which game mode
 * the button opens. Init marks the scene active by copying nextMode into sceneMode, and
 * finishScene fades out and switches once the two differ. The static prop methods are separate
 * helpers that draw a one-off tutorial overlay for certain stages of world 1.
 */
package com.game.DragonGem.Scene;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.DragonGem.CCGameRenderer;
import com.game.DragonGem.CCObject;
import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Function.CCAd;
import com.game.DragonGem.Function.CCBTN;
import com.game.DragonGem.Function.CCMedia;
import com.game.DragonGem.Function.CCPUB;
import com.game.DragonGem.Function.CCTouch;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.action.CCActionType;

public class CCHelp implements CCObject {

    /**
     * Read by openNextMode: 4 opens game mode 5, 3 opens 3, 6 opens 7, and any other value makes
     * the button do nothing.
     */
    public static int enterMode;
    /**
     * 0 draws button 14 with sprite 555; any other value draws button 15 with sprite 617.
     */
    public static int buttonVariant;

    public static void setEnterMode(int mode, int variant) {
        enterMode = mode;
        buttonVariant = variant;
    }

    /**
     * Draws the chained-prop help overlay and pauses the screen, but only in world 1 when stage
     * equal exactly 30. It returns true when the overlay was shown.
     */
    public static boolean ChainedProp() {
        if (CCGlobal.world != 1) return false;
        if (CCGlobal.stage != 30) return false;
        CCPUB.setPauseSCR();
        Gbd.canvas.writeSprite(615, 240, 380, 6);
        // All three prop overlays share this button, with id 106, sprites 612 and 613, at the same
        // place.
        CCBTN.BTNFun(106, 612, 613, 385, 292, 6, true);
        return true;
    }

    /**
     * Same as ChainedProp, but for the frozen prop, shown at exactly stage 15.
     */
    public static boolean FrozenProp() {
        if (CCGlobal.world != 1) return false;
        if (CCGlobal.stage != 15) return false;
        CCPUB.setPauseSCR();
        Gbd.canvas.writeSprite(614, 240, 380, 6);
        CCBTN.BTNFun(106, 612, 613, 385, 292, 6, true);
        return true;
    }

    /**
     * Same as ChainedProp, but for the stone prop, shown at exactly stage 45.
     */
    public static boolean StoneProp() {
        if (CCGlobal.world != 1) return false;
        if (CCGlobal.stage != 45) return false;
        CCPUB.setPauseSCR();
        Gbd.canvas.writeSprite(616, 240, 380, 6);
        CCBTN.BTNFun(106, 612, 613, 385, 292, 6, true);
        return true;
    }

    @Override
    public void update(float deltaTime) {
        Main();
    }

    public final void Main() {
        // The lock pairs with the synchronized blocks in onTouchEvent, so a touch stored there is
        // not read here halfway through being written.
        synchronized (this) {
            CCTouch.ReadTouch();
        }
        CCPUB.RunTime();
        CCPUB.ScaleRun(0.1f, 0.0006f);
        drawButtons();
        runButtons();
        CCAd.Ad();
        CCMedia.MediaContrl();

        finishScene();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
        default:
            return false;

        // Back is passed to CCBTN as button 14; returning true marks the key as consumed.
        case KeyEvent.KEYCODE_BACK:
            CCBTN.ExecBTN(14);
            return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public final void drawButtons() {
        if (buttonVariant == 0) {
            CCBTN.BTNFun(14, 555, 556, 80, 690, 3, true, CCPUB.getScale(), CCPUB.getScale());
        } else {
            CCBTN.BTNFun(15, 617, 556, 80, 690, 3, true, CCPUB.getScale(), CCPUB.getScale());
        }
    }

    public final void runButtons() {
        CCBTN.BTNRun();

        // Both button ids lead to openNextMode, so the variant changes only the art.
        switch (CCBTN.lastPressedId) {
        default:
            break;

        case 14:
        case 15:
            openNextMode();
            break;
        }
        // Cleared every frame so that each press is acted on once.
        CCBTN.lastPressedId = -1;
    }

    /**
     * Setting sceneMode equal to nextMode marks the scene as active. finishScene does nothing until
     * something changes one of the two values.
     */
    public void Init() {
        CCGlobal.frameCount = 0;
        CCGlobal.sceneMode = CCGlobal.nextMode;
        CCTouch.InitTouch();
        CCPUB.InitTouchMove();
        fadeIn();
    }

    /**
     * The fade-out is started only once, because fadeOut sets fadeState to 2. The scene switch
     * waits until fadeOutDone is true.
     */
    public final void finishScene() {
        // Called every frame from Main, so the mode switch happens on the first frame in which
        // fadeOutDone is true.
        if (CCGlobal.sceneMode == CCGlobal.nextMode) return;
        if (CCGlobal.fadeState != 2) fadeOut();
        if (CCGlobal.fadeOutDone) CCGameRenderer.main.setMode(CCGlobal.nextMode);
    }

    public final void openNextMode() {
        switch (enterMode) {
        default:
            break;

        case 4:
            CCPUB.setGameMode(5);
            break;
        case 3:
            CCPUB.setGameMode(3);
            break;
        case 6:
            CCPUB.setGameMode(7);
            break;
        }
    }

    public final void fadeOut() {
        Gbd.canvas.startAction(CCActionType.FadeOutToBlack, 0, 0.3f);
        CCGlobal.fadeState = 2;
    }

    public final void fadeIn() {
        // Loads help.tex and fades in from black over 0.3; fadeState 1 is not 2, so a later
        // finishScene can still start the fade-out.
        Gbd.canvas.loadText("help.tex", 0, 0);
        Gbd.canvas.startAction(CCActionType.FadeInFromBlack, 0, 0.3f);
        CCGlobal.fadeState = 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each action is stored with CCTouch under the same lock that Main takes; coordinates are
        // cut to ints, and other actions are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            synchronized (this) {
                CCTouch.TouchDown_W(touchX, touchY);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int moveX = (int) event.getX();
            int moveY = (int) event.getY();
            synchronized (this) {
                CCTouch.TouchMove_W(moveX, moveY);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int upX = (int) event.getX();
            int upY = (int) event.getY();
            synchronized (this) {
                CCTouch.TouchUp_W(upX, upY);
            }
        }
        return false;
    }
}
