/*
 * Owns one instance of every scene and routes frame updates, key events and touch events to
 * whichever scene is current. setMode maps a numeric mode to a scene, runs that scene's Init and
 * makes it current. Scenes call setMode through CCGameRenderer.main once their fade-out finishes.
 * The inner listener is registered on the canvas before the first scene starts and turns fade
 * completions into the CCGlobal.fadeInDone and fadeOutDone flags the scenes poll.
 */
package com.game.DragonGem.Scene;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.adControler.FyAdControler;
import com.game.DragonGem.CCObject;
import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Data.CCSave;
import com.game.DragonGem.Event.CCNodeObj;
import com.game.DragonGem.Function.CCMedia;
import com.game.DragonGem.Function.CCRate;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.action.OnActionCompleted;
import com.rabbit.gbd.utils.CCTimer;

public class CCMain implements CCObject {

    public CCLogo logoScene;
    public CCHelp helpScene;
    public CCMenu menuScene;
    public CCLevel levelScene;
    public CCRun runScene;
    public CCWorld worldScene;

    public CCObject currentScene = null;

    public CCInterfaceListerner listener = new CCInterfaceListerner(this);

    public static void LoadAct() {
        Gbd.canvas.loadACTBegin("image/sprite.act");
        // Registers action entries 0 to 47 between loadACTBegin and loadACTEnd; CCLogo calls this
        // once, after its fade-in.
        for (int i = 0; i <= 47; i++) {
            //加载动画序列 and 动画图片
            Gbd.canvas.initACT(i);
        }
        Gbd.canvas.loadACTEnd();
    }

    public final void setScene(CCObject scene) {
        currentScene = scene;
    }

    public CCMain() {
        CCNodeObj.MakeNodeObj();
        logoScene = new CCLogo();
        helpScene = new CCHelp();
        menuScene = new CCMenu();
        levelScene = new CCLevel();
        runScene = new CCRun();
        worldScene = new CCWorld();
    }

    public void init() {
        CCSave.LoadData();
        CCMedia.InitSound();
        CCMedia.setMediaState();

        // One listener serves all scenes; its fade callbacks drive the fadeInDone and fadeOutDone
        // flags each scene checks.
        Gbd.canvas.setCompletionListener(listener);

        // This must follow the listener registration, because the logo's fade-in has to report
        // completion before CCLogo starts loading.
        setMode(2);        //开场片头
        FyAdControler.showBannerBottom();
        CCRate.Init();

        CCGlobal.newRecord = false;
    }

    @Override
    public void update(float deltaTime) {
        // Does nothing until the first setMode call picks a scene.
        if (currentScene != null) {
            currentScene.update(deltaTime);
        }
    }

    public final void onDrawFrame() {
        // Reads the frame delta from CCTimer instead of taking a parameter; CCLevel, CCLogo and
        // CCMenu ignore the value.
        float deltaTime = CCTimer.getDeltaTime();

        if (currentScene != null) {
            currentScene.update(deltaTime);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentScene != null) {
            return currentScene.onKeyDown(keyCode, event);
        }

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (currentScene != null) {
            return currentScene.onKeyUp(keyCode, event);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (currentScene != null) {
            // The scene's return value is dropped, so touch events are always reported as
            // unhandled.
            currentScene.onTouchEvent(event);
        }

        return false;
    }

    public final void setMode(int mode) {
        // Recorded even for modes with no case below, which leave the current scene unchanged.
        CCGlobal.currentMode = mode;

        switch (mode) {
            case 2:                      //开场片头
                logoScene.Init();
                this.setScene(logoScene);
                break;
            case 3:                      //主界面
                menuScene.Init();
                this.setScene(menuScene);
                break;
            case 11:                      //游戏帮助
                helpScene.Init();
                this.setScene(helpScene);
                break;
            case 10:                      //关卡选择
                levelScene.Init();
                this.setScene(levelScene);
                break;
            case 4:                      //游戏
                // The game scene becomes current only if its Init succeeds; otherwise the previous
                // scene keeps running.
                if (runScene.Init()) {
                    this.setScene(runScene);
                }
                break;
            case 5:
                // Mode 5 restarts the game on the same scene without running Init again.
                runScene.resetGame();
                this.setScene(runScene);
                break;
            case 13:                      //世界选择
                worldScene.Init();
                this.setScene(worldScene);
                break;
            case 12:                      //退出游戏
                Gbd.app.onExit();
                break;
        }
    }

    public class CCInterfaceListerner
            implements OnActionCompleted {
        public final CCMain owner;

        CCInterfaceListerner(CCMain main) {
            owner = main;
        }

        @Override
        public void fadeInCompleted() {
            // Each completion clears the opposite flag, so after any callback at most one of the
            // two is true.
            CCGlobal.fadeInDone = true;
            CCGlobal.fadeOutDone = false;
        }

        @Override
        public void fadeOutCompleted() {
            CCGlobal.fadeOutDone = true;
            CCGlobal.fadeInDone = false;
            // Because slots 0 and 1 are closed here, each scene must load its texture again on
            // entry, as fadeInScene does in CCLevel, CCLogo and CCMenu.
            Gbd.canvas.closeText(0);
            Gbd.canvas.closeText(1);
        }
    }
}
