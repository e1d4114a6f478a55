/*
 * Draws on-screen buttons and turns touches on them into one press at a time, shared through
 * static state. A touch seen by BTNFun or IconFun calls ExecBTN, which records the button id,
 * queues a click sound and starts a 16-unit timer. BTNRun, called each frame, counts the timer
 * down and on expiry moves the id into lastPressedId, so callers can react after the blink ends.
 * While the timer runs, further touches are ignored.
 */
package com.game.DragonGem.Function;

import com.rabbit.gbd.Gbd;

// CCBTN - button rendering and interaction handler

public class CCBTN {
    // pressed sprite blinks while the press timer runs
    public static int lastPressedId;
    public static int pressedId;
    public static int pressTimer;
    public static int frame;
    
    public static void InitBTN() {
        lastPressedId = -1;
        pressedId = -1;
        pressTimer = 0;
        frame = 0;
    }
    
    /**
     * A press that arrives while another is still timing is dropped, so only the first button
     * touched wins.
     */
    public static void ExecBTN(int id) {
        if(pressTimer != 0) {
            return;
        }
        pressedId = id;
        CCMedia.PlaySound(3);
        pressTimer = 16;
    }
    
    public static void BTNRun() {
        if(pressTimer == 0) {
            return;
        }
        pressTimer -= CCPUB.getDeltaTime_H(1);
        // The timer is clamped to zero because the delta can overshoot it, and lastPressedId keeps
        // the id after pressedId goes back to -1.
        if(pressTimer <= 0) {
            pressTimer = 0;
            lastPressedId = pressedId;
            pressedId = -1;
        }
    }
    
    public static void BTNFun(int buttonId, int spriteId, int pressedSpriteId, int x, int y, int zIndex, boolean touchEnabled) {
        Gbd.canvas.writeSprite(spriteId, x, y, zIndex);
        // The overlay shows only when the timer mod 8 is 5 to 7, so a timer falling from 16 lights
        // it at 15 to 13 and again at 7 to 5, giving two blinks.
        if((pressedId == -1 || pressedId == buttonId) && pressTimer != 0 && pressTimer % 8 > 4) {
            Gbd.canvas.writeSprite(pressedSpriteId, x, y, zIndex + 1);
        }
        if(!touchEnabled) {
            return;
        }
        // An spriteId of -1 falls back to pressedSpriteId for the hit test.
        if(CCPUB.CHKTouchDown((spriteId == -1 ? pressedSpriteId : spriteId), x, y)) {
            ExecBTN(buttonId);
        }
    }
    
    public static void BTNFun_Lite(int id, int spriteId, int pressedSpriteId, int x, int y, int zIndex) {
        Gbd.canvas.writeSprite(spriteId, x, y, zIndex);
        // With no timer check here, an idle timer of 0 gives 0 mod 8, so the overlay still stays
        // hidden; this variant never reads touches.
        if((pressedId == -1 || pressedId == id) && pressTimer % 8 > 4) {
            Gbd.canvas.writeSprite(pressedSpriteId, x, y, zIndex);
        }
    }
    
    public static void BTNFun(int buttonId, int spriteId, int pressedSpriteId, int x, int y, int zIndex, boolean touchEnabled, float scalex, float scaley) {
        Gbd.canvas.writeSprite(spriteId, x, y, zIndex, 1, 1, 1, 1, scalex, scaley, 0, false, false);
        if((pressedId == -1 || pressedId == buttonId) && pressTimer != 0 && pressTimer % 8 > 4) {
            Gbd.canvas.writeSprite(pressedSpriteId, x, y, zIndex + 1);
        }
        if(!touchEnabled) {
            return;
        }
        if(CCPUB.CHKTouchDown((spriteId == -1 ? pressedSpriteId : spriteId), x, y)) {
            ExecBTN(buttonId);
        }
    }
    
    public static void IconFun(int buttonId, int spriteId, int pressedSpriteId, int x, int y, int zIndex, boolean touchEnabled) {
        Gbd.canvas.writeSprite(spriteId, x, y, zIndex);
        if((pressedId == -1 || pressedId == buttonId) && pressTimer != 0 && pressTimer % 8 > 4) {
            Gbd.canvas.writeSprite(pressedSpriteId, x, y, zIndex + 1);
        }
        if(!touchEnabled) {
            return;
        }
        // Reacts when the touch is released rather than when it goes down.
        if(CCPUB.CHKTouchUp((spriteId == -1 ? pressedSpriteId : spriteId), x, y)) {
            ExecBTN(buttonId);
        }
    }
}
