/*
 * Starts the game: it hands the engine a new CCGameRenderer, passes each touch and key to CCMain
 * before the base Activity sees it, sets CCGlobal.paused on pause and tells CCProgressBar on
 * resume.
 */
package com.game.DragonGem;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Function.CCProgressBar;
import com.rabbit.gbd.CCActivity;

/**
 * The launcher: the engine runs CCGameRenderer's frames, and the device's input goes to CCMain.
 */
public class DragonGemActivity extends CCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRenderer(new CCGameRenderer());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The || short-circuits, so the base Activity gets the event only when CCMain does not
        // consume it; both key handlers below follow the same rule.
        return CCGameRenderer.main.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return CCGameRenderer.main.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return CCGameRenderer.main.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CCGlobal.paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        CCProgressBar.onSysResume();
    }
}
