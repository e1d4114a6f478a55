/*
 * Shows the opening logo and loads the shared sprite animations once the fade-in completes. After
 * at least three seconds it fades to black and switches to the menu. Main runs loadAssets and then
 * checkFinish every frame. The steps are ordered by the loaded flag and by CCGlobal.fadeInDone and
 * fadeOutDone, which CCMain's completion listener sets.
 */
package com.game.DragonGem.Scene;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.adControler.FyAdControler;
import com.game.DragonGem.CCGameRenderer;
import com.game.DragonGem.CCObject;
import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Function.CCMedia;
import com.game.DragonGem.Function.CCPUB;
import com.game.DragonGem.Function.CCTouch;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.action.CCActionType;

public class CCLogo implements CCObject {
    public long startTime;     //开场开始时间
    public long nowTime;        //当前时间
    public boolean loaded;

    public void Init() {
        loaded = false;
        // The three-second delay is measured from here, so the wait for the fade-in and the load
        // both count toward it.
        InitTime();
        CCGlobal.sceneMode = CCGlobal.nextMode;
        fadeInScene();
    }

    public final void InitTime() {
        startTime = System.currentTimeMillis();
    }

    public final void Main() {
        synchronized (this) {
            CCTouch.ReadTouch();
        }

        CCPUB.RunTime();
        loadAssets();
        checkFinish();
    }

    public final void checkFinish() {
        if (!loaded) {
            return;
        }
        if (!isDelayPassed()) {
            return;
        }
        // fadeState 2 marks a fade-out already under way, so the fade is launched only once.
        if (CCGlobal.fadeState != 2) {
            fadeOutScene();
        }
        // fadeOutDone is set by the fade-out listener, so the menu starts only after the screen is
        // black.
        if (CCGlobal.fadeOutDone) {
            CCMedia.PlayGameMusic(false);
            CCGlobal.mapType = 1;
            // Switches straight to mode 3, the menu, rather than going through nextMode.
            CCGameRenderer.main.setMode(3);
        }
    }

    public final void fadeOutScene() {
        Gbd.canvas.startAction(CCActionType.FadeOutToBlack, 0, 0.3f);
        CCGlobal.fadeState = 2;
    }

    public final void fadeInScene() {
        Gbd.canvas.loadText("logo.tex", 0, 0);
        Gbd.canvas.startAction(CCActionType.FadeInFromBlack, 0, 0.3f);
        CCGlobal.fadeState = 1;
        FyAdControler.start();
    }

    @Override
    public void update(float deltaTime) {
        Main();
    }

    public final boolean isDelayPassed() {
        nowTime = System.currentTimeMillis();
        // Requires strictly more than 3000 ms since InitTime.
        return nowTime - startTime > 3000;
    }

    public final void loadAssets() {
        // fadeInDone becomes true when the fade-in completes, so loading happens behind a fully
        // visible logo.
        if (!CCGlobal.fadeInDone) {
            return;
        }
        if (loaded) {
            return;
        }
        // Set before LoadAct, so every later frame returns early; checkFinish, called right after,
        // sees it true in this same frame.
        loaded = true;

        CCMain.LoadAct();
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
        // The logo reacts to no button, so touches are only recorded and the event is never
        // consumed.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
