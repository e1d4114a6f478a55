/*
 * Stand-in for the com.rabbit.gbd engine's canvas. It draws nothing: it keeps the texture slots,
 * the sprites written in the current frame as {id, x, y, layer}, the animation set and the running
 * fade. Every sprite is a box of SPRITE_SIZE pixels centred on its point.
 */
package com.rabbit.gbd.graphics.g2d;

import com.rabbit.gbd.graphics.CCPicture;
import com.rabbit.gbd.graphics.action.CCActionType;
import com.rabbit.gbd.graphics.action.OnActionCompleted;

import java.util.ArrayList;

public class CCCanvas {
    public static final int SPRITE_SIZE = 64;
    public static final int TEXTURE_SLOTS = 8;

    public final ArrayList<int[]> sprites = new ArrayList<int[]>();
    public final String[] textures = new String[TEXTURE_SLOTS];
    public final boolean[] textureVisible = new boolean[TEXTURE_SLOTS];
    public final int[] textureDepth = new int[TEXTURE_SLOTS];
    public String actFile;
    public final ArrayList<Integer> acts = new ArrayList<Integer>();
    public boolean actLoaded;

    private final CCSprite sprite = new CCSprite();
    private OnActionCompleted listener;
    private CCActionType action;
    private float actionTimeLeft;

    public void clearSprites() {
        sprites.clear();
    }

    public void writeSprite(int id, float x, float y, int layer) {
        if (id >= 0) {
            sprites.add(new int[] {id, Math.round(x), Math.round(y), layer});
        }
    }

    public void writeSprite(int id, float x, float y, int layer, float red, float green, float blue,
            float alpha, float scaleX, float scaleY, float rotation, boolean flipX, boolean flipY) {
        writeSprite(id, x, y, layer);
    }

    public void writeSprite(int id, float x, float y, int layer, float originX, float originY,
            float red, float green, float blue, float alpha, float scaleX, float scaleY,
            float rotation, boolean flipX, boolean flipY) {
        writeSprite(id, x, y, layer);
    }

    public void writeSprite(int id, float x, float y, int layer, float originX, float originY,
            int srcX, int srcY, int width, int height, float red, float green, float blue,
            float alpha, float scaleX, float scaleY, float rotation, boolean flipX, boolean flipY) {
        writeSprite(id, x, y, layer);
    }

    public void loadText(String name, int slot, int depth) {
        textures[slot] = name;
        textureVisible[slot] = true;
        textureDepth[slot] = depth;
    }

    public void updateTexture(int slot, CCPicture picture, int x, int y) {
        textures[slot] = picture.name;
    }

    public void setTextVisible(int slot, boolean visible) {
        textureVisible[slot] = visible;
    }

    public void setTextDepth(int slot, int depth) {
        textureDepth[slot] = depth;
    }

    public void closeText(int slot) {
        textures[slot] = null;
        textureVisible[slot] = false;
    }

    public void loadACTBegin(String file) {
        actFile = file;
        acts.clear();
        actLoaded = false;
    }

    public void initACT(int index) {
        acts.add(index);
    }

    public void loadACTEnd() {
        actLoaded = true;
    }

    public void setCompletionListener(OnActionCompleted listener) {
        this.listener = listener;
    }

    public void startAction(CCActionType type, int slot, float seconds) {
        action = type;
        actionTimeLeft = seconds;
    }

    /** Moves the running fade on by a frame's time; when it is over, the listener is told. */
    public void runActions(float seconds) {
        if (action == null) {
            return;
        }
        actionTimeLeft -= seconds;
        if (actionTimeLeft > 0) {
            return;
        }
        CCActionType done = action;
        action = null;
        if (listener == null) {
            return;
        }
        if (done == CCActionType.FadeInFromBlack) {
            listener.fadeInCompleted();
        } else {
            listener.fadeOutCompleted();
        }
    }

    public CCSprite getSprite(int id) {
        return sprite;
    }

    public int getXHitL(int id) {
        return -SPRITE_SIZE / 2;
    }

    public int getXHitR(int id) {
        return SPRITE_SIZE / 2;
    }

    public int getYHitU(int id) {
        return -SPRITE_SIZE / 2;
    }

    public int getYHitD(int id) {
        return SPRITE_SIZE / 2;
    }

    public int getZHitF(int id) {
        return 0;
    }

    public int getZHitB(int id) {
        return 0;
    }

    /**
     * Whether the rectangle of width w and height h, whose origin (ox, oy) is at x, y, meets the
     * box of sprite id placed at rx, ry.
     */
    public boolean collideRectonSprite(int x, int y, int w, int h, int ox, int oy, int id, int rx,
            int ry) {
        int left = x - ox;
        int top = y - oy;
        int half = SPRITE_SIZE / 2;
        return left < rx + half && left + w > rx - half && top < ry + half && top + h > ry - half;
    }
}
