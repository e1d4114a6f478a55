package com.game.DragonGem;

import android.opengl.GLSurfaceView;

import com.game.DragonGem.Scene.CCMain;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer the engine calls: it makes the one CCMain when the surface is created and runs it a
 * frame at a time. The one message queue lives here too.
 */
public class CCGameRenderer implements GLSurfaceView.Renderer {
    public static CCMain main;
    public static final CCMsgQueue msgQueue = new CCMsgQueue();

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // This runs on each surface creation, so a recreated surface starts over with a new CCMain
        // and a fresh init.
        main = new CCMain();
        main.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Called once a frame on the renderer's thread.
        main.onDrawFrame();
    }
}
