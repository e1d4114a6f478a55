/*
 * Walks the start, the menu, world select and level select through GameDriver taps, drags and back
 * presses. Each step is checked through the texture in layer 0, sprites drawn at given positions,
 * the music playing, the intents started and the save file on disk.
 */
package com.game.DragonGem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Data.CCSave;
import com.rabbit.gbd.Gbd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The start, the menu, world select and level select. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {
    private final GameDriver game = new GameDriver();

    private static String texture() {
        // Returns null when layer 0 is hidden, so a hidden texture never matches an expected name.
        return Gbd.canvas.textureVisible[0] ? Gbd.canvas.textures[0] : null;
    }

    private static void assertStarted(String action, String data, List<Intent> started) {
        // Exactly one activity must have started, with the given action and data.
        assertEquals(1, started.size());
        assertEquals(action, started.get(0).getAction());
        assertEquals(data, String.valueOf(started.get(0).getData()));
    }

    @Test
    public void startCreatesTheSaveAsksForTheBannerShowsTheLogoThenTheMenu() {
        // The banner request is counted from printed lines, with a baseline taken before launch.
        int banners = GameDriver.printedLines("FyAdControler.showBannerBottom");
        game.launch();
        // A launch with no save file writes one of 4831 bytes.
        assertEquals(4831, GameDriver.saveFile().length());
        assertEquals(banners + 1, GameDriver.printedLines("FyAdControler.showBannerBottom"));
        game.run(1000);
        // The logo shows at 1000 and the menu by 4000.
        assertEquals("logo.tex", texture());
        game.run(3000);
        assertEquals("menua.tex", texture());
        assertTrue(game.drawn(409));
        assertEquals("audio/bgm_menu.mp3", Gbd.audio.music);
    }

    @Test
    public void startLoadsTheSaveFile() throws Exception {
        CCSave.resetData();
        // Sound off and a score are written to disk before launch, then read back through the game
        // after it.
        CCSave.soundOn = false;
        CCSave.lastScores1[3] = 777;
        GameDriver.writeSave();
        game.launch();
        assertFalse(Gbd.audio.getSoundEnable());
        assertEquals(777, CCSave.lastScores1[3]);
    }

    @Test
    public void menuButtonsLeadToTheirScenesAndLinks() throws Exception {
        game.toMenu();
        game.tap(50, 680);
        game.run(1500);
        assertEquals("help.tex", texture());
        game.tap(80, 690);
        game.run(1500);
        assertEquals("menua.tex", texture());

        // The button at (390, 480) starts the store page and saves rateFlag 1 at byte 11 of the
        // file.
        game.tap(390, 480);
        game.run(500);
        assertStarted(Intent.ACTION_VIEW, "market://details?id=com.game.DragonGem", game.started());
        assertEquals(1, CCSave.rateFlag);
        assertEquals(1, java.nio.file.Files.readAllBytes(GameDriver.saveFile().toPath())[11]);

        // The button at (390, 390) shares through a chooser that wraps a SEND intent carrying the
        // store link as its text.
        game.tap(390, 390);
        game.run(500);
        List<Intent> started = game.started();
        assertEquals(1, started.size());
        assertEquals(Intent.ACTION_CHOOSER, started.get(0).getAction());
        Intent share = started.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("market://details?id=com.game.DragonGem", share.getStringExtra(Intent.EXTRA_TEXT));

        game.switchOffSoundAndMusic(120, 680, 190, 680);

        // The button at (390, 300) leads to the world select texture.
        game.tap(390, 300);
        game.run(1500);
        assertEquals("menub.tex", texture());
        assertTrue(game.drawn(533));
    }

    @Test
    public void backInTheMenuExits() {
        game.toMenu();
        game.back();
        game.run(1000);
        assertTrue(game.controller.get().isFinishing());
    }

    @Test
    public void worldSelectSwipesPagesKeepsLockedWorldsShutAndLinksTheOtherGames() {
        game.toMenu();
        game.tap(390, 300);
        game.run(1500);
        // A 300 px leftward drag turns to the next page.
        game.drag(400, 340, 100, 340);
        game.run(1000);
        assertTrue(game.drawn(535));
        // A tap here leaves world at 0 and the world select sprite still drawn.
        game.tap(240, 340);
        game.run(1000);
        assertEquals(0, CCGlobal.world);
        assertTrue(game.drawn(533));

        // Two more swipes reach a page whose tap starts another game's store page.
        game.drag(400, 340, 100, 340);
        game.run(1000);
        game.drag(400, 340, 100, 340);
        game.run(1000);
        game.tap(240, 340);
        game.run(500);
        assertStarted(Intent.ACTION_VIEW, "market://details?id=com.game.JewelsStar", game.started());

        // The button at (412, 678) returns to the menu.
        game.tap(412, 678);
        game.run(1500);
        assertEquals("menua.tex", texture());
    }

    @Test
    public void levelSelectShowsScoresAndStarsOpensPlayedAndThreeMoreScrollsAndStarts() throws Exception {
        CCSave.resetData();
        // Indices 0 to 4 are played, so 5, 6 and 7 are open but unplayed, and 8 onward stays shut.
        for (int stage = 0; stage < 5; stage++) {
            CCSave.lastScores1[stage] = 40000;
            CCSave.bestScores1[stage] = 56000;
            CCSave.ratings1[stage] = 3;
        }
        GameDriver.writeSave();
        game.toLevelSelect();
        assertTrue(game.drawn(317));
        // The last played stage sits two rows below the top: stage 3 at y 122, stage 8 at 542.
        assertSprite(438, 240, 122);
        assertSprite(479, 394, 162);
        // Rows are 84 apart, so stage 8 is at 122 + 5 × 84 = 542. Its star line sits 40 lower,
        // starting at x 364.
        assertSprite(439, 240, 542);
        assertSprite(480, 364, 542 + 40);
        // Best score 56000, centred on x 290 at 12 a digit: 5 at 266, 6 at 278.
        assertSprite(462, 266, 122 + 54);
        assertSprite(463, 278, 122 + 54);

        // Dragging up by 200 px scrolls the list, so stage 3 no longer sits at y 122.
        game.drag(240, 500, 240, 300);
        game.run(1000);
        assertFalse(GameDriver.hasSprite(438, 240, 122));

        // Back returns to world select; reopening level select and tapping the row at y 290 starts
        // index 5.
        game.back();
        game.run(1500);
        assertTrue(game.drawn(533));
        game.tap(240, 340);
        game.run(2500);
        game.tap(240, 290);
        game.run(2000);
        assertEquals(5, CCGlobal.stage);
        assertEquals("scene1.tex", texture());
    }

    private static void assertSprite(int id, int x, int y) {
        assertTrue("sprite " + id + " at " + x + "," + y, GameDriver.hasSprite(id, x, y));
    }
}
