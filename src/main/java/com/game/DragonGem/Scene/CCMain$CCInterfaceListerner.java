package com.game.DragonGem.Scene;

import com.game.DragonGem.Data.CCGlobal;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.action.OnActionCompleted;

/**
 * Changes shared flags when the canvas fade actions finish; scenes poll these flags to order their
 * transitions.
 */
public class CCMain$CCInterfaceListerner
        implements OnActionCompleted {
    public final CCMain owner;

    CCMain$CCInterfaceListerner(CCMain main) {
        owner = main;
    }

    @Override
    public void fadeInCompleted() {
        // The two flags are always set opposite to each other.
        CCGlobal.fadeInDone = true;
        CCGlobal.fadeOutDone = false;
    }

    @Override
    public void fadeOutCompleted() {
        CCGlobal.fadeOutDone = true;
        CCGlobal.fadeInDone = false;
        // Frees texture slots 0 and 1 after fade-out, so the next scene loads its own texture in
        // fadeInScene.
        Gbd.canvas.closeText(0);
        Gbd.canvas.closeText(1);
    }
}
