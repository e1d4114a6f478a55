/*
 * Stand-in for the com.rabbit.gbd engine's base Activity: sets up Gbd, creates the renderer's
 * surface once and runs its frames on the main looper, 60 a second, while the Activity is resumed.
 */
package com.rabbit.gbd;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.rabbit.gbd.audio.CCAudio;
import com.rabbit.gbd.files.CCFiles;
import com.rabbit.gbd.graphics.g2d.CCCanvas;
import com.rabbit.gbd.utils.CCTimer;

public class CCActivity extends Activity {
    public static final int FRAME_MS = 1000 / 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            runFrame();
            handler.postDelayed(this, FRAME_MS);
        }
    };
    private GLSurfaceView.Renderer renderer;
    private boolean surfaceCreated;
    private long lastFrameTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gbd.app = this;
        Gbd.canvas = new CCCanvas();
        Gbd.audio = new CCAudio();
        Gbd.files = new CCFiles();
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!surfaceCreated) {
            surfaceCreated = true;
            // The renderer gets null for both GL10 and EGLConfig and runs on the main thread,
            // unlike Android's GLSurfaceView, which calls a Renderer on its own GL thread with
            // live ones.
            renderer.onSurfaceCreated(null, null);
        }
        lastFrameTime = SystemClock.uptimeMillis();
        handler.postDelayed(frame, FRAME_MS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(frame);
    }

    public void runFrame() {
        long now = SystemClock.uptimeMillis();
        float delta = (now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        CCTimer.setDeltaTime(delta);
        Gbd.canvas.clearSprites();
        renderer.onDrawFrame(null);
        Gbd.canvas.runActions(delta);
    }

    public void onExit() {
        finish();
    }
}
