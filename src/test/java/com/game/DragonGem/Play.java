/*
 * Plays a script against the game instead of asserting anything. Each line is trimmed and split on
 * whitespace into a command word and integer arguments. Blank lines and lines starting with # are
 * skipped, and every other line is echoed before it runs. Each command maps onto one GameDriver
 * call, and after each line the activities the game started are printed.
 */
package com.game.DragonGem;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * The start: launches the game and plays the script named by -Dplay=FILE, one command a line (see
 * README.md), or with none, "wait 4000" then "screen". Not a test: run it with -Dtest=Play.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() throws Exception {
        String script = System.getProperty("play");
        // An empty -Dplay value counts the same as none.
        List<String> lines = script == null || script.isEmpty()
                ? Arrays.asList("wait 4000", "screen")
                : Files.readAllLines(Paths.get(script));
        GameDriver game = new GameDriver();
        game.launch();
        for (String line : lines) {
            // A blank line trims to "" and splits into one empty word, which the check below
            // skips.
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            switch (w[0]) {
                case "wait":
                    // Arguments are parsed without checks, so a missing or non-numeric one throws
                    // and ends the run.
                    game.run(Long.parseLong(w[1]));
                    break;
                case "tap":
                    game.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    break;
                case "down":
                    game.touch(android.view.MotionEvent.ACTION_DOWN, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    break;
                case "move":
                    game.touch(android.view.MotionEvent.ACTION_MOVE, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    break;
                case "up":
                    game.touch(android.view.MotionEvent.ACTION_UP, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    break;
                case "drag":
                    game.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]),
                            Integer.parseInt(w[4]));
                    break;
                case "back":
                    game.back();
                    break;
                case "screen":
                    for (String s : game.screen()) {
                        System.out.println(s);
                    }
                    break;
                case "restart":
                    // Relaunches the game inside the same run.
                    game.launch();
                    break;
                default:
                    // An unknown command is only reported, and the script goes on.
                    System.out.println("unknown command: " + line.trim());
            }
            // For a chooser, the wrapped intent's action and shared text are appended; for other
            // intents, only the action and data are printed.
            for (Intent intent : game.started()) {
                Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("activity " + intent.getAction() + " " + intent.getData()
                        + (shared == null ? "" : " " + shared.getAction() + " " + shared.getStringExtra(Intent.EXTRA_TEXT)));
            }
        }
    }
}
