/*
 * Stand-in for the com.rabbit.gbd engine: every sprite is one box of CCCanvas.SPRITE_SIZE pixels,
 * its origin at the centre.
 */
package com.rabbit.gbd.graphics.g2d;

public class CCSprite {
    public int getWidth() {
        return CCCanvas.SPRITE_SIZE;
    }

    public int getHeight() {
        return CCCanvas.SPRITE_SIZE;
    }

    public int getOriginX() {
        return CCCanvas.SPRITE_SIZE / 2;
    }

    public int getOriginY() {
        return CCCanvas.SPRITE_SIZE / 2;
    }

    public int getSrcX() {
        return 0;
    }

    public int getSrcY() {
        return 0;
    }
}
