/*
 * Callback to which a CCNode forwards its per-tick update and touch events.
 */
package com.game.DragonGem.Event;

import android.view.MotionEvent;

public interface CCNodeFun {
    void update(float eps);
    void onTouchEvent(MotionEvent e);
}
