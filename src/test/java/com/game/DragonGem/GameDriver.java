package com.game.DragonGem;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Data.CCSave;
import com.game.DragonGem.Game.CCTest;
import com.rabbit.gbd.CCActivity;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.g2d.CCCanvas;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the launcher Activity under Robolectric as a player would: frames paced in real time, so
 * the looper's clock and the wall clock move on together, and the device's touches and keys.
 */
public class GameDriver {
    public ActivityController<DragonGemActivity> controller;
    /** What the game and the stand-ins have printed, kept besides being printed. */
    public static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();

    static {
        // Keeps the real stream, so printing still shows while PRINTED gets a copy of every byte.
        final PrintStream out = System.out;
        // Autoflush is on, so each println reaches both streams at once.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                PRINTED.write(b);
            }
        }, true));
    }

    /** How many printed lines so far are the given one. */
    public static int printedLines(String line) {
        int count = 0;
        // Splits on \n only, so a line ending in \r\n never equals line.
        for (String l : PRINTED.toString().split("\n")) {
            if (l.equals(line)) {
                count++;
            }
        }
        return count;
    }

    /** Writes the save file that CCSave's fields hold now, for the next launch to load. */
    public static void writeSave() throws IOException {
        // writeAll fills CCSave.buffer, and the whole buffer is written as is.
        CCSave.writeAll();
        try (FileOutputStream stream = new FileOutputStream(saveFile())) {
            stream.write(CCSave.buffer);
        }
    }

    public static File saveFile() {
        // getFilesDir is the folder that openFileInput and openFileOutput use.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "DragonGem.ini");
    }

    /** Launches the Activity; one launched before is finished first, and the files stay. */
    public DragonGemActivity launch() {
        if (controller != null) {
            // Pause, stop and destroy run in lifecycle order. The files folder is kept across
            // launches.
            controller.pause().stop().destroy();
        }
        // setup runs create, start, postCreate, resume and visible in turn.
        controller = Robolectric.buildActivity(DragonGemActivity.class).setup();
        return controller.get();
    }

    /** Lets ms pass, a frame at a time, on the looper and on the wall clock. */
    public void run(long ms) {
        // Each frame sleeps and idles the looper by the same FRAME_MS, so wall time and
        // SystemClock advance together. A ms that is not a multiple of FRAME_MS rounds up a frame.
        for (long t = 0; t < ms; t += CCActivity.FRAME_MS) {
            try {
                Thread.sleep(CCActivity.FRAME_MS);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set so a caller can still see it.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CCActivity.FRAME_MS));
        }
    }

    /** Runs frames until the condition holds, for at most ms; tells whether it came to hold. */
    public boolean runUntil(BooleanSupplier condition, long ms) {
        for (long t = 0; t < ms; t += CCActivity.FRAME_MS) {
            // Checked before each frame, and once more after the loop to catch a condition met in
            // the last frame.
            if (condition.getAsBoolean()) {
                return true;
            }
            run(CCActivity.FRAME_MS);
        }
        return condition.getAsBoolean();
    }

    /** Launches the game and waits out the logo. */
    public void toMenu() {
        launch();
        run(4000);
    }

    /** From the start, through the menu and world 1, to its level select. */
    public void toLevelSelect() {
        toMenu();
        tap(390, 300);
        run(1500);
        tap(240, 340);
        run(2500);
    }

    /** Taps the level row drawn at y in level select and waits for play to begin. */
    public void startLevel(int y) {
        tap(240, y);
        // Waits for gameState 6, which these tests treat as play. The 10 s limit bounds a tap that
        // missed.
        if (!runUntil(() -> CCGlobal.gameState == 6, 10000)) {
            throw new AssertionError("play did not begin");
        }
    }

    /**
     * Turns on the fixed test board: the first rows rows hold cells of the given layer, and the
     * jewels fall in as a pattern with no line of three and no move (tests change cells of it).
     */
    public static void fixedBoard(int layer, int rows) {
        for (int row = 0; row < 10; row++) {
            for (int col = 0; col < 8; col++) {
                CCTest.layers[row][col] = row < rows ? layer : 0;
                // This gives types 1 to 4, each row shifted two from the last, so no neighbours
                // across or down match. Row 0 is 12341234 and row 1 is 34123412.
                CCTest.types[row][col] = 1 + (col + row * 2) % 4;
                CCTest.effects[row][col] = 0;
            }
        }
        // The flags are set only after all three tables are filled.
        CCTest.isTestMap = true;
        CCTest.fixedLayout = true;
        CCTest.fixedEffects = true;
    }

    public static void noFixedBoard() {
        // The tables keep their contents; only the flags switch the fixed board off.
        CCTest.isTestMap = false;
        CCTest.fixedLayout = false;
        CCTest.fixedEffects = false;
    }

    public void touch(int action, float x, float y) {
        // Down time and event time are both now, in the uptime millis that MotionEvent uses.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Goes through dispatchTouchEvent so the view tree sees it first, as with a real touch.
        controller.get().dispatchTouchEvent(event);
        // The event is not used after dispatch, so it goes back to the pool.
        event.recycle();
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // One frame between down and up, so the game reads the down before the up.
        run(CCActivity.FRAME_MS);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        run(CCActivity.FRAME_MS);
        // Eight moves, one a frame, each i/8 of the way. From x 100 to 180 they give 110, 120, up
        // to 180.
        int steps = 8;
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            run(CCActivity.FRAME_MS);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    public void back() {
        // A down and then an up, as one press of the back key.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The Activities the app started since the last call. */
    public List<Intent> started() {
        List<Intent> intents = new ArrayList<Intent>();
        Intent intent;
        // Each call takes the next started Activity off the list, so the list empties as it is
        // read.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            intents.add(intent);
        }
        return intents;
    }

    /** The visible textures, the music playing, then each sprite of the last frame. */
    public List<String> screen() {
        List<String> lines = new ArrayList<String>();
        CCCanvas canvas = Gbd.canvas;
        for (int slot = 0; slot < CCCanvas.TEXTURE_SLOTS; slot++) {
            // Only textures that are both visible and loaded are listed.
            if (canvas.textureVisible[slot] && canvas.textures[slot] != null) {
                lines.add("texture " + canvas.textures[slot]);
            }
        }
        // Prints "music null" when nothing is playing.
        lines.add("music " + Gbd.audio.music);
        for (int[] s : canvas.sprites) {
            lines.add("sprite " + s[0] + " " + s[1] + " " + s[2] + " " + s[3]);
        }
        return lines;
    }

    /** Taps the sound and then the music button, and checks that both are off. */
    public void switchOffSoundAndMusic(int soundX, int soundY, int musicX, int musicY) {
        tap(soundX, soundY);
        // 500 ms lets the tap be read before the check.
        run(500);
        assertFalse(Gbd.audio.getSoundEnable());
        tap(musicX, musicY);
        run(500);
        assertFalse(Gbd.audio.getMusicEnable());
        // Switching music off also drops the track that was playing.
        assertNull(Gbd.audio.music);
    }

    /** Whether the last frame drew sprite id at x, y. */
    public static boolean hasSprite(int id, int x, int y) {
        for (int[] s : Gbd.canvas.sprites) {
            // Compares id and position only; s[3] is not checked.
            if (s[0] == id && s[1] == x && s[2] == y) {
                return true;
            }
        }
        return false;
    }

    public boolean drawn(int id) {
        for (int[] s : Gbd.canvas.sprites) {
            if (s[0] == id) {
                return true;
            }
        }
        return false;
    }
}
