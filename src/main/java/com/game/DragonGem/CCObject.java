package com.game.DragonGem;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * What CCMain, every scene and every CCNode answer to: one update a frame and the device's input.
 */
public interface CCObject {
    void update(float deltaTime);

    /**
     * True means the game used the event, and the Activity's own handling is skipped.
     */
    boolean onTouchEvent(MotionEvent event);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);
}
