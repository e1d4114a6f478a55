/*
 * Runs the main menu: three scaled buttons, a help button and sound and music toggles, driven by
 * the same 32/33/34 state machine as the level screen. State 32 switches to 33 on its first frame,
 * and 33 leaves the buttons live. A press stores the button id in selectedButton and moves to 34,
 * where handleSelection acts on it every frame. Leaving goes through CCPUB.setGameMode and
 * checkSceneChange, which fades to black before CCGameRenderer.main.setMode switches scenes. The
 * hardware back key enters the same path with id 16, which leads to mode 12, exit.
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

import unnamed.MenuHelper;

public class CCMenu implements CCObject {
    /**
     * True only in state 33; passed to every button so presses are ignored during entry and after
     * a selection.
     */
    public boolean buttonsEnabled;
    /**
     * Id of the pressed button, read by handleSelection; 16 is set only by the back key.
     */
    public int selectedButton;

    public void Init() {
        resetMenu();
        fadeInScene();
    }

    public final void Main() {
        synchronized (this) {
            CCTouch.ReadTouch();
        }

        // The state step runs before drawButtons, so the switch from 32 to 33 enables the buttons
        // on the very first frame.
        switch (CCGlobal.gameState) {
            case 32:
                activateMenu();
                break;
            case 33:
                doNothing();
                break;
            case 34:
                handleSelection();
                break;
        }

        // Advances the scale that CCPUB.getScale returns for buttons 1, 4 and 201.
        CCPUB.ScaleRun(0.1f, 0.0006f);
        CCPUB.RunTime();
        drawButtons();      //绘制界面按钮
        handleButtons();    //处理按钮消息

        CCAd.Ad();

        CCMedia.MediaContrl();
        checkSceneChange();
    }

    public final void drawButtons() {
        buttonsEnabled = false;
        if (CCGlobal.gameState == 33) {
            buttonsEnabled = true;
        }
        float scaleX = CCPUB.getScale();
        float scaleY = scaleX;
        CCBTN.BTNFun(1, 409, 412, 390, 300, 3, buttonsEnabled, scaleX, scaleY);
        CCBTN.BTNFun(4, 410, 412, 390, 390, 3, buttonsEnabled, scaleX, scaleY);
        CCBTN.BTNFun(201, 411, 412, 390, 480, 3, buttonsEnabled, scaleX, scaleY);
        // Button 5, which leads to help, is drawn without the scale arguments the three buttons
        // above use.
        CCBTN.BTNFun(5, 415, 418, 50, 680, 3, buttonsEnabled);
        CCPUB.SoundBTN(120, 680, 3, buttonsEnabled);
        CCPUB.MusicBTN(190, 680, 3, buttonsEnabled);
    }

    public final void handleButtons() {
        CCBTN.BTNRun();
        switch (CCBTN.lastPressedId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // These ids only record the choice; handleSelection decides what happens, and only
                // 1, 4, 5 and 16 have a case there.
                this.selectedButton = CCBTN.lastPressedId;
                CCPUB.setGameState(34);
                break;

            case 7:
                // Sound and music toggle at once without leaving state 33.
                CCPUB.setSoundStatus();
                break;

            case 8:
                CCPUB.setMusicStatus();
                break;
            case 13:
            case 14:
            case 105:
                this.selectedButton = CCBTN.lastPressedId;
                CCPUB.setGameState(34);
                break;
            case 201:
                // Rating is handled in place and keeps the menu interactive.
                CCPUB.Rate();
                break;
        }

        // Cleared so a single press is handled once.
        CCBTN.lastPressedId = -1;
    }

    public final void checkSceneChange() {
        if (CCGlobal.sceneMode == CCGlobal.nextMode) {
            return;
        }
        // fadeState 2 means the fade-out has already begun, so it starts only once per change.
        if (CCGlobal.fadeState != 2) {
            fadeOutScene();
        }
        if (CCGlobal.fadeOutDone) {
            CCGameRenderer.main.setMode(CCGlobal.nextMode);
        }
    }

    public final void fadeOutScene() {
        Gbd.canvas.startAction(CCActionType.FadeOutToBlack, 0, 0.3f);
        CCGlobal.fadeState = 2;
    }

    public final void fadeInScene() {
        // Slot 0 must be reloaded on each entry because the fade-out listener in CCMain closes
        // slots 0 and 1.
        Gbd.canvas.loadText("menua.tex", 0, 0);
        Gbd.canvas.startAction(CCActionType.FadeInFromBlack, 0, 0.3f);
        CCGlobal.fadeState = 1;
    }

    public final void doNothing() {
        // do nothing
    }

    public final void activateMenu() {
        CCPUB.setGameState(33);
    }

    public final void handleSelection() {
        // Runs every frame while in state 34, so the mode-setting cases repeat their calls each
        // frame until the scene changes.
        switch (selectedButton) {
            case 1:
                // Play sets mapType 1 and mode 13, the world selection scene.
                CCGlobal.mapType = 1;
                CCPUB.setGameMode(13);
                break;
            case 4:
                // Shows the helper, then resetMenu returns to state 32, and the next frame's state
                // step makes the buttons live again.
                MenuHelper.show();
                resetMenu();
                break;
            case 5:
                // Calls CCHelp.setEnterMode(3, 0) before switching to mode 11, the help scene; 3
                // is the menu's mode id in CCMain.setMode.
                CCHelp.setEnterMode(3, 0);
                CCPUB.setGameMode(11);
                break;
            case 16:
                // Mode 12 makes CCMain call Gbd.app.onExit.
                CCPUB.setGameMode(12);
                break;
        }
    }

    @Override
    public void update(float deltaTime) {
        Main();
    }

    public final void resetMenu() {
        buttonsEnabled = false;
        CCGlobal.frameCount = 0;
        // Making sceneMode equal nextMode marks "no scene change pending" for checkSceneChange.
        CCGlobal.sceneMode = CCGlobal.nextMode;
        CCBTN.InitBTN();
        CCTouch.InitTouch();
        CCPUB.setGameState(32);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Accepted in any state, even during entry or after another selection, overwriting it; the
        // key is always consumed.
        selectedButton = 16;
        CCPUB.setGameState(34);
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
}
