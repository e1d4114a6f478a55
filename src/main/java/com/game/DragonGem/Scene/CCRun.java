package com.game.DragonGem.Scene;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.DragonGem.CCGameRenderer;
import com.game.DragonGem.CCObject;
import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Data.CCSave;
import com.game.DragonGem.Event.CCNodeObj;
import com.game.DragonGem.Function.CCAd;
import com.game.DragonGem.Function.CCBTN;
import com.game.DragonGem.Function.CCInfo;
import com.game.DragonGem.Function.CCMSG;
import com.game.DragonGem.Function.CCMedia;
import com.game.DragonGem.Function.CCOver;
import com.game.DragonGem.Function.CCPUB;
import com.game.DragonGem.Function.CCProgressBar;
import com.game.DragonGem.Function.CCRate;
import com.game.DragonGem.Function.CCResult;
import com.game.DragonGem.Function.CCTouch;
import com.game.DragonGem.Game.CCMaze;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.action.CCActionType;
import com.rabbit.gbd.utils.CCTimer;

/**
 * Gameplay scene. Each frame reads touch input, runs the step for the current CCGlobal.gameState,
 * draws the shared panels and buttons, then checks whether to leave the scene.
 */
public class CCRun implements CCObject {

    // Scene textures: 2D array [world][sceneIndex]
    public static final String[][] sceneTextures = {
        {"scene1.tex", "scene2.tex", "scene3.tex", "scene3.tex"},
        {"scene4.tex", "scene5.tex", "scene6.tex", "scene6.tex"},
        {"scene7.tex", "scene8.tex", "scene9.tex", "scene9.tex"}
    };

    public CCMaze maze;

    public CCRun() {
        maze = new CCMaze();
    }

    /**
     * Returns false when it hands off to the help screen instead of showing the scene. In that
     * case the scene texture is never loaded.
     */
    public boolean Init() {
        // Initialize game state
        CCGlobal.sceneMode = CCGlobal.nextMode;
        CCGlobal.paused = false;
        CCGlobal.soundMuted = false;
        CCPUB.setGameState(1);
        CCTouch.InitTouch();
        CCNodeObj.InitNode();
        CCMedia.PlayGameMusic(false);

        // The first stage of the first world opens the help screen first
        if (CCGlobal.world == 1 && CCGlobal.stage == 0) {
            CCHelp.setEnterMode(4, 1);
            CCGameRenderer.main.setMode(11);
            return false;
        }

        showScene();
        return true;
    }

    /**
     * The best score is seeded from the saved value for the current stage, not reset to zero.
     */
    public final void initLevelStats() {
        CCGlobal.frameCount = 0;
        CCGlobal.scoreToAdd = 0;
        CCGlobal.score = 0;
        CCGlobal.bestScore = CCSave.getBestScores(CCGlobal.stage);
    }

    public final void showScene() {
        // The backdrop changes every 33 stages and wraps after four groups. For example, stage 70
        // gives 70 / 33 = 2 and 2 % 4 = 2, so the third backdrop.
        int sceneIndex = CCGlobal.stage / 33 % 4;
        // The world index requires world to be 1 to 3. World 0, which CCWorld.Init sets, would index
        // -1 if this ran before a world was picked.
        int worldIndex = CCGlobal.world - 1;
        Gbd.canvas.loadText(sceneTextures[worldIndex][sceneIndex], 0, 0);
        Gbd.canvas.startAction(CCActionType.FadeInFromBlack, 0, 0.3f);
        CCGlobal.fadeState = 1;
    }

    /**
     * Setting fadeState to 2 keeps checkTransition from restarting the fade on every frame.
     */
    public final void fadeOut() {
        Gbd.canvas.startAction(CCActionType.FadeOutToBlack, 0, 0.3f);
        CCGlobal.fadeState = 2;
    }

    public final void Main() {
        // Touch input
        synchronized (this) {
            CCTouch.ReadTouch();
        }

        CCPUB.RunTime();

        // State handling
        switch (CCGlobal.gameState) {
            case 1: // Level start
                // For case 1, nodes, stats, maze and timer are all reset before the state becomes
                // 5.
                CCNodeObj.InitNode();
                initLevelStats();
                maze.Init();
                maze.resetLevel();
                CCProgressBar.InitTime();
                CCPUB.setGameState(5);
                break;

            case 2:
                // CCMaze.noMovesLeft chooses between going straight to running (6) and going back
                // through state 5.
                if (CCMaze.noMovesLeft) {
                    CCPUB.setGameState(6);
                } else {
                    CCPUB.setGameState(5);
                }
                CCNodeObj.InitNode();
                maze.resetLevel();
                break;

            case 5:
                CCProgressBar.setTimePause();
                break;

            case 6: // Maze running
                maze.Main();
                break;

            case 9: // Paused
                CCProgressBar.setTimePause();
                // Zeroing delta time while paused stops time-based updates from jumping when play
                // resumes.
                CCTimer.setDeltaTime(0);
                CCPUB.setPauseSCR();
                break;

            case 10: // Result
                CCResult.Main();
                break;

            case 11: // Game over
                CCOver.Main();
                break;

            case 13: // Rate Dialog
                CCRate.RateFun();
                break;
        }

        // The order below is draw and update panels, register buttons, then handle the press.
        // Buttons must be registered by updateButtons before BTNRun in handleButtons sees this
        // frame's touches.
        CCPUB.ScaleRun(0.2f, 0.001f);

        CCInfo.Main();
        CCProgressBar.Main();
        updateButtons();
        handleButtons();

        CCAd.Ad();
        CCMedia.MediaContrl();
        CCPUB.SceneDashCtrl();
        CCPUB.showPauseSCR();

        CCNodeObj.ExecNode();
        CCMSG.MsgLoop();

        // The back key runs after button handling, so an ExecBTN press queued here is only acted
        // on next frame.
        handleBackKey();
        handleFlags();
        onIdle();
        checkTransition();
    }

    public final void updateButtons() {
        if (CCGlobal.gameState == 6) {
            CCBTN.BTNFun(100, 419, 420, 440, 28, 3, true);
        } else {
            CCBTN.BTNFun(100, 419, 420, 440, 28, 3, false);
        }

        // The pause panel and its buttons are drawn only in state 9. Button 6 leaves through game
        // mode 10.
        if (CCGlobal.gameState == 9) {
            Gbd.canvas.writeSprite(425, 240, 370, 6);
            CCBTN.BTNFun(101, 421, 424, 240, 270, 6, true);
            CCBTN.BTNFun(102, 422, 424, 240, 350, 6, true);
            CCBTN.BTNFun(6, 423, 424, 240, 430, 6, true);
            CCPUB.MusicBTN(325, 504, 6, true);
            CCPUB.SoundBTN(240, 504, 6, true);
            CCBTN.BTNFun(5, 415, 418, 155, 504, 6, true);
        }
    }

    public final void handleButtons() {
        CCBTN.BTNRun();

        // Each frame acts on at most one press, and lastPressedId is cleared to -1 so it is not
        // acted on twice.
        switch (CCBTN.lastPressedId) {
            case 6:
                CCPUB.setGameMode(10);
                break;
            case 5: // Help
                CCHelp.setEnterMode(4, 0);
                CCPUB.setGameMode(11);
                break;
            case 7: // Sound toggle
                CCPUB.setSoundStatus();
                break;
            case 8: // Music toggle
                CCPUB.setMusicStatus();
                break;
            case 100: // Pause game
                if (CCGlobal.gameState == 6) {
                    CCPUB.setGameState(9);
                }
                break;
            case 101: // Resume
                // Both branches set state 6, so Resume always ends in running state whatever the
                // level.
                if (CCGlobal.gameState == 10) {
                    CCPUB.setGameState(6);
                }
                CCPUB.setGameState(6);
                break;
            case 102: // Restart
                CCPUB.setGameState(1);
                break;
            case 105: // Next level
                // The pre-increment stores the new stage before the compare. When it reaches the
                // world's maximum minus one, the game mode changes to 13 instead of restarting the
                // level.
                if (++CCGlobal.stage == CCSave.getWorldLevelMax(CCGlobal.world) - 1) {
                    CCPUB.setGameMode(13);
                } else {
                    CCPUB.setGameState(1);
                }
                break;
            case 107:
                CCGlobal.stage++;
                CCPUB.setGameState(1);
                break;
            case 201: // Rate Dialog - rate
                CCSave.UpDataRateFlag(1);
                CCSave.UpdataData();
                CCPUB.Rate();
                CCPUB.setGameState(10);
                break;
            case 202: // Rate Dialog - close
                CCPUB.setGameState(10);
                break;
            case 203: // Rate Dialog
                CCSave.UpDataRateFlag(3);
                CCSave.UpdataData();
                CCPUB.setGameState(10);
                break;
            case 106:
                CCMaze.propsDisabled = true;
                break;
            case 17:
                maze.refreshHint();
                break;
        }
        CCBTN.lastPressedId = -1;
    }

    public final void checkTransition() {
        // A pending switch is signalled by nextMode differing from sceneMode. The fade starts first, and
        // the renderer switches to nextMode only after fadeOutDone is set.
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

    public final void onIdle() {
    }

    public final void handleBackKey() {
        if (CCTouch.getKeyBack()) {
            switch (CCGlobal.gameState) {
                case 6:
                    CCBTN.ExecBTN(100);
                    break;
                case 9:
                    CCBTN.ExecBTN(101);
                    break;
                case 10:
                    CCBTN.ExecBTN(6);
                    break;
                case 11:
                    CCBTN.ExecBTN(6);
                    break;
                case 13:
                    CCBTN.ExecBTN(202);
                    break;
            }
        }
    }

    public final void handleFlags() {
        // A paused flag set from outside moves running play (6) to the pause state. Both flags are
        // then cleared every frame, so they last exactly one frame.
        if (CCGlobal.paused && CCGlobal.gameState == 6) {
            CCPUB.setGameState(9);
        }
        CCGlobal.paused = false;
        CCGlobal.soundMuted = false;
    }

    @Override
    public void update(float delta) {
        Main();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // This only records the key. handleBackKey turns it into a button press during
                // Main.
                CCTouch.KeyBack(true);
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
        // Only down, move and up are forwarded. Multi-touch and cancel actions are ignored.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            int ptrX = (int) motionEvent.getX();
            int ptrY = (int) motionEvent.getY();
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

    /**
     * Resetting sceneMode to nextMode cancels any pending transition before the scene is shown again.
     */
    public void resetGame() {
        CCGlobal.sceneMode = CCGlobal.nextMode;
        CCGlobal.paused = false;
        CCGlobal.soundMuted = false;
        CCTouch.InitTouch();
        showScene();
    }
}
