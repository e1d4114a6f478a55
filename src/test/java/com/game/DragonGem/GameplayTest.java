/*
 * Drives the whole game through GameDriver under Robolectric: it taps and drags at screen
 * coordinates, then runs frames until global state such as CCGlobal.gameState, CCResult.phase, the
 * score or the drawn sprites reaches the expected value. Most tests first fix the board through
 * GameDriver.fixedBoard and the CCTest.types grid, so the jewels that fall in are known, and then
 * enter a stage from level select. The fixed board is static and shared across tests, so the
 * @After hook clears it after each one. The helpers wait for a settled board, swap two cells by
 * dragging between their centres, and push the level timer past its end.
 */
package com.game.DragonGem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Data.CCSave;
import com.game.DragonGem.Data.CCTBL;
import com.game.DragonGem.Event.CCNodeJewels;
import com.game.DragonGem.Event.CCNodeObj;
import com.game.DragonGem.Function.CCProgressBar;
import com.game.DragonGem.Function.CCRate;
import com.game.DragonGem.Function.CCResult;
import com.game.DragonGem.Game.CCJewels;
import com.game.DragonGem.Game.CCMaze;
import com.game.DragonGem.Game.CCTest;
import com.rabbit.gbd.Gbd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play, the result, game over, pause, help, hints, the rate dialog and ads. */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {
    // Level select rows with no save: stage 1 at y 122, stage 2 at 206.
    private static final int STAGE_1 = 122;
    /**
     * Rows are 84 px apart (206 - 122), so offsets from STAGE_2 address lines inside or below that
     * stage's row.
     */
    private static final int STAGE_2 = 206;

    /**
     * JUnit builds one instance per test method, so each test gets its own driver.
     */
    private final GameDriver game = new GameDriver();

    @After
    public void noFixedBoard() {
        // Without this, the next test would start on the fixed board still held in static state.
        GameDriver.noFixedBoard();
    }

    private static CCMaze maze() {
        // The cells are static on CCMaze, but the map state hangs off the running scene's maze
        // instance, so it is looked up fresh on each call.
        return CCGameRenderer.main.runScene.maze;
    }

    /** Runs until every cell of the board holds a settled jewel. */
    private void waitForFullBoard() {
        // A cell counts as settled when its map cell is not empty and a jewel object sits there
        // with mode 1; empty map cells need no jewel at all. The assertion fails if the condition
        // has not held within the 5000 limit.
        assertTrue(game.runUntil(() -> {
            for (int row = 0; row < CCMaze.rowCount; row++) {
                for (int col = 0; col < CCMaze.columnCount; col++) {
                    if (!maze().mapState.isCellEmpty(row, col)
                            && (CCMaze.cells[row][col] == null || CCMaze.cells[row][col].mode != 1)) {
                        return false;
                    }
                }
            }
            return true;
        }, 5000));
    }

    private void swap(int row1, int col1, int row2, int col2) {
        // getCell_CX takes the column and getCell_CY the row, so each cell becomes its centre
        // point and the drag runs from the first centre to the second.
        game.drag(CCMaze.getCell_CX(col1), CCMaze.getCell_CY(row1), CCMaze.getCell_CX(col2), CCMaze.getCell_CY(row2));
    }

    @Test
    public void playBringsTheBoardInAndASwapClearsAMatchScoresBreaksTilesAndRefills() {
        oneMoveBoard();
        game.toLevelSelect();
        game.tap(240, STAGE_2);
        // The checks run in order: state 5 comes first, then the sprite at index 2 of stageDigits
        // for the stage caption, then state 6 with the game music.
        assertTrue(game.runUntil(() -> CCGlobal.gameState == 5, 3000));
        assertTrue(game.runUntil(() -> game.drawn(CCTBL.stageDigits[2]), 3000));
        assertTrue(game.runUntil(() -> CCGlobal.gameState == 6, 5000));
        assertEquals("audio/bgm_game.mp3", Gbd.audio.music);
        waitForFullBoard();
        // This 6 is the jewel the swap lifts out of the bottom row.
        assertEquals(6, CCMaze.cells[9][2].type);
        CCJewels left = CCMaze.cells[9][0];

        // Moving the 5 down from row 8 into row 9 lines up 5 5 5 along the bottom row, in columns
        // 0 to 2.
        swap(8, 2, 9, 2);
        // A floating score sprite must show before the extra 1500 lets the clear, the fall and the
        // refill finish.
        assertTrue(game.runUntil(() -> game.drawn(CCTBL.floatScoreDigits[0]), 2000));
        game.run(1500);
        assertTrue(CCGlobal.score > 0);
        // getCellType reads the tile layer under the jewels, so these checks cover the tiles and
        // not the jewels.
        assertEquals(1, maze().mapState.getCellType(9, 0));
        assertEquals(2, maze().mapState.getCellType(9, 3));
        // The corner now holds a different jewel object that has already settled, which shows the
        // column was refilled.
        assertNotSame(left, CCMaze.cells[9][0]);
        assertEquals(1, CCMaze.cells[9][0].mode);
    }

    /** Tiles under every jewel and one move: the 5 above the 6 in 5 5 6 along the bottom. */
    private static void oneMoveBoard() {
        GameDriver.fixedBoard(2, 10);
        // Row 9 is the bottom row. Columns 0 to 2 hold 5 5 6, and the 5 put in row 8 sits right
        // above the 6.
        CCTest.types[9][0] = 5;
        CCTest.types[9][1] = 5;
        CCTest.types[9][2] = 6;
        CCTest.types[8][2] = 5;
    }

    /** A board of one row: the egg that drops in is at the bottom at once, so the level clears. */
    private static void oneRowBoard() {
        GameDriver.fixedBoard(1, 1);
        // No three alike stand next to each other in these eight types.
        CCTest.types[0] = new int[] {1, 2, 3, 1, 2, 3, 4, 1};
    }

    private static int savedInt(byte[] file, int offset) {
        // Builds a little-endian int. For example, bytes 0x10 0x27 0x00 0x00 give 0x2710 = 10000.
        // Masking each byte with 0xFF stops a negative byte from sign-extending into the upper
        // bits.
        return (file[offset] & 0xFF) | (file[offset + 1] & 0xFF) << 8 | (file[offset + 2] & 0xFF) << 16
                | (file[offset + 3] & 0xFF) << 24;
    }

    private void finishLevel() {
        // Both waits are needed, because result buttons are tapped only after CCResult.phase
        // reaches 4, which comes some time after state 10.
        assertTrue(game.runUntil(() -> CCGlobal.gameState == 10, 15000));
        assertTrue(game.runUntil(() -> CCResult.phase == 4, 8000));
    }

    @Test
    public void resultAddsTheTimeBonusToThePointsGivesStarsSavesAndOffersNextRestartAndQuit() throws Exception {
        oneRowBoard();
        // Three alike: they clear as they land, and so do the three that fall in after them.
        CCTest.types[0][1] = 1;
        // Row 0 now starts 1 1 1.
        CCTest.types[0][2] = 1;
        game.toLevelSelect();
        game.startLevel(STAGE_2);
        assertTrue(game.runUntil(() -> CCGlobal.gameState == 10, 15000));
        int points = CCGlobal.score;
        assertTrue(points > 0);
        // The time bonus is the fraction of time left times 50000, truncated, plus the points. For
        // example, 0.5 left and 1200 points give 25000 + 1200 = 26200.
        int total = (int) (CCProgressBar.getTimeLastPercent() * 50000.0F) + points;
        assertEquals(total, CCResult.finalScore);
        // 55000 or more gives 3 stars, 35000 or more gives 2, and anything lower gives 1. For
        // example, 26200 gives 1 star and 40000 gives 2.
        int stars = total >= 55000 ? 3 : total >= 35000 ? 2 : 1;
        assertEquals(stars, CCResult.starCount);
        // Index 1 is the stage entered through STAGE_2.
        assertEquals(total, CCSave.lastScores1[1]);
        assertEquals(stars, CCSave.ratings1[1]);
        byte[] file = java.nio.file.Files.readAllBytes(GameDriver.saveFile().toPath());
        assertEquals(4831, file.length);
        // Header of 15 bytes, then last, best and stars of each stage.
        assertEquals(total, savedInt(file, 15 + 12));
        assertEquals(stars, savedInt(file, 15 + 12 + 8));
        assertTrue(game.runUntil(() -> CCResult.phase == 4, 8000));
        assertEquals(total, CCResult.totalScore);

        // The button at (140, 560) replays the same stage, so stage stays 1. The one at (240, 510)
        // moves on to stage 2.
        game.tap(140, 560);
        assertTrue(game.runUntil(() -> CCGlobal.gameState == 6, 8000));
        assertEquals(1, CCGlobal.stage);
        finishLevel();
        game.tap(240, 510);
        assertTrue(game.runUntil(() -> CCGlobal.gameState == 6, 8000));
        assertEquals(2, CCGlobal.stage);
        finishLevel();
        // Quitting from the result ends in currentMode 10 once 2500 of frames have run.
        game.tap(340, 560);
        game.run(2500);
        assertEquals(10, CCGlobal.currentMode);

        game.toLevelSelect();
        for (int i = 0; i < stars; i++) {
            assertTrue(GameDriver.hasSprite(479, 364 + i * 30, STAGE_2 + 40));
        }
        assertTrue(GameDriver.hasSprite(438, 240, STAGE_2 + 84));
    }

    private void runOutOfTime() {
        // Moving the start back by the whole level time makes the bar read as used up on the next
        // frame.
        CCProgressBar.startTime -= CCProgressBar.totalTime;
        assertTrue(game.runUntil(() -> CCGlobal.gameState == 11, 8000));
    }

    @Test
    public void gameOverWhenTimeRunsOutThrowsTheJewelsOffAndOffersRetryNextAndQuit() {
        GameDriver.fixedBoard(2, 10);
        game.toLevelSelect();
        game.startLevel(STAGE_2);
        waitForFullBoard();
        // The bottom-left jewel's node is kept here because the cell is cleared before the node is
        // hidden, and the node is checked after that.
        CCNodeJewels bottom = CCNodeObj.jewels[CCMaze.cells[9][0].nodeIndex];
        CCProgressBar.startTime -= CCProgressBar.totalTime;
        // isOver is set first. The jewels then leave the board while gameState is still 6, and
        // only after that does state 11 come.
        assertTrue(game.runUntil(() -> CCMaze.isOver, 1000));
        assertTrue(game.runUntil(() -> CCMaze.cells[9][0] == null, 3000));
        assertTrue(game.runUntil(() -> !bottom.mIsVisible, 3000));
        assertEquals(6, CCGlobal.gameState);
        assertTrue(game.runUntil(() -> CCGlobal.gameState == 11, 5000));
        // A short run lets the game-over screen draw its sprites before they are checked.
        game.run(100);
        assertTrue(game.drawn(570));
        assertTrue(game.drawn(572));

        // Retry at (240, 355) keeps stage 1; the button at (240, 425) moves on to stage 2.
        game.tap(240, 355);
        assertTrue(game.runUntil(() -> CCGlobal.gameState == 6, 8000));
        assertEquals(1, CCGlobal.stage);
        runOutOfTime();
        game.tap(240, 425);
        assertTrue(game.runUntil(() -> CCGlobal.gameState == 6, 8000));
        assertEquals(2, CCGlobal.stage);
        runOutOfTime();
        // Stage 4 is not open yet: no next button, and quit moves up.
        game.run(100);
        assertFalse(game.drawn(572));
        game.tap(240, 460);
        game.run(2500);
        assertEquals(10, CCGlobal.currentMode);
    }

    @Test
    public void pauseByButtonBackOrTheSystemResumesRestartsHelpsTogglesAndQuits() {
        GameDriver.fixedBoard(2, 10);
        game.toLevelSelect();
        game.startLevel(STAGE_2);
        // The button at (440, 28) moves play from 6 to 9, and the one at (240, 270) returns it to
        // 6.
        game.tap(440, 28);
        game.run(500);
        assertEquals(9, CCGlobal.gameState);
        assertTrue(game.drawn(425));
        game.tap(240, 270);
        game.run(500);
        assertEquals(6, CCGlobal.gameState);

        // Back toggles in the same way: the first press pauses and the second resumes.
        game.back();
        game.run(500);
        assertEquals(9, CCGlobal.gameState);
        game.back();
        game.run(500);
        assertEquals(6, CCGlobal.gameState);
        // A system pause and resume of the activity leaves the game in state 9, not back in play.
        game.controller.pause().resume();
        game.run(100);
        assertEquals(9, CCGlobal.gameState);

        // The sound and music buttons sit at x 240 and 325 on the row at y 504. Help is at x 155
        // on the same row.
        game.switchOffSoundAndMusic(240, 504, 325, 504);
        game.tap(155, 504);
        game.run(1500);
        assertEquals("help.tex", Gbd.canvas.textures[0]);
        game.tap(80, 690);
        game.run(1500);
        // Leaving help brings back the game texture with the game still in state 9.
        assertEquals("scene1.tex", Gbd.canvas.textures[0]);
        assertEquals(9, CCGlobal.gameState);

        // Restart from pause goes back into play. The test then pauses again and quits with the
        // button at (240, 430).
        game.tap(240, 350);
        assertTrue(game.runUntil(() -> CCGlobal.gameState == 6, 8000));
        game.tap(440, 28);
        game.run(500);
        game.tap(240, 430);
        game.run(2500);
        assertEquals(10, CCGlobal.currentMode);
    }

    @Test
    public void helpComesBeforeTheFirstStageAndThePropHelpAtStage16() throws Exception {
        game.toLevelSelect();
        // The first stage opens the help screen before play, and closing it enters play.
        game.tap(240, STAGE_1);
        game.run(2000);
        assertEquals("help.tex", Gbd.canvas.textures[0]);
        assertTrue(game.drawn(617));
        game.tap(80, 690);
        assertTrue(game.runUntil(() -> CCGlobal.gameState == 6, 8000));
        assertEquals("scene1.tex", Gbd.canvas.textures[0]);

        CCSave.resetData();
        // Fifteen played stages open index 15, which is stage 16.
        for (int stage = 0; stage < 15; stage++) {
            CCSave.lastScores1[stage] = 1000;
        }
        GameDriver.writeSave();
        game.toLevelSelect();
        // Stage 16, two rows below the top.
        game.startLevel(290);
        game.run(1000);
        assertEquals(15, CCGlobal.stage);
        assertTrue(game.drawn(614));
        // Until the prop help is closed, the bottom-left cell shows its base tile but has no jewel
        // yet.
        assertTrue(game.drawn(maze().mapState.getBaseSprite(9, 0)));
        assertEquals(null, CCMaze.cells[9][0]);
        // Closing the prop help at (385, 292) lets the jewels fall in.
        game.tap(385, 292);
        waitForFullBoard();
        assertFalse(game.drawn(614));
    }

    @Test
    public void hintArrowShowsTheMoveOnAnIdleBoard() {
        oneMoveBoard();
        game.toLevelSelect();
        game.startLevel(STAGE_2);
        waitForFullBoard();
        // No hint shows in the first 3000 of idle time. Within the next 3000, one of the four
        // sprite ids must appear at (156, 594).
        game.run(3000);
        assertFalse(game.drawn(358) || game.drawn(359) || game.drawn(360) || game.drawn(361));
        assertTrue(game.runUntil(() -> GameDriver.hasSprite(358, 156, 594) || GameDriver.hasSprite(359, 156, 594)
                || GameDriver.hasSprite(360, 156, 594) || GameDriver.hasSprite(361, 156, 594), 3000));
    }

    @Test
    public void boardWithNoMoveReshuffles() {
        // Unlike oneMoveBoard, this board is left as fixedBoard built it, and the test expects a
        // reshuffle from it.
        GameDriver.fixedBoard(2, 10);
        game.toLevelSelect();
        game.startLevel(STAGE_2);
        waitForFullBoard();
        CCJewels before = CCMaze.cells[9][0];
        // Sprite 575 shows first, then the bottom-left cell gets a different jewel object.
        assertTrue(game.runUntil(() -> game.drawn(575), 3000));
        assertTrue(game.runUntil(() -> CCMaze.cells[9][0] != null && CCMaze.cells[9][0] != before, 8000));
    }

    @Test
    public void rateDialogAfterThirtyMinutesOfPlay() throws Exception {
        oneRowBoard();
        game.toLevelSelect();
        // Backdating the rate timer by 31 minutes puts it past thirty minutes before the stage
        // starts.
        CCRate.startTime -= 31 * 60000L;
        game.startLevel(STAGE_2);
        // This board clears on its own. The dialog then comes up as state 13, and closing it moves
        // on to 10.
        assertTrue(game.runUntil(() -> CCGlobal.gameState == 13, 10000));
        game.run(100);
        assertTrue(game.drawn(576));
        // The button at (350, 480) closes the dialog with rateFlag 3, which is also written to
        // byte 11 of the save file.
        game.tap(350, 480);
        game.run(500);
        assertEquals(10, CCGlobal.gameState);
        assertEquals(3, CCSave.rateFlag);
        assertEquals(3, java.nio.file.Files.readAllBytes(GameDriver.saveFile().toPath())[11]);
    }

    @Test
    public void interstitialAdOnEveryOtherResult() {
        oneRowBoard();
        // A resultCount of 0 fixes where the alternation starts: the first result shows an ad and
        // the second does not.
        CCGlobal.resultCount = 0;
        game.toLevelSelect();
        // The printed lines are counted before the stage, so earlier output does not skew the
        // check.
        int ads = GameDriver.printedLines("FyAdControler.showInterstitialAd");
        game.startLevel(STAGE_2);
        assertTrue(game.runUntil(() -> CCGlobal.gameState == 10, 15000));
        assertEquals(ads + 1, GameDriver.printedLines("FyAdControler.showInterstitialAd"));
        assertTrue(game.runUntil(() -> CCResult.phase == 4, 8000));
        game.tap(140, 560);
        assertTrue(game.runUntil(() -> CCGlobal.gameState == 6, 8000));
        assertTrue(game.runUntil(() -> CCGlobal.gameState == 10, 15000));
        assertEquals(ads + 1, GameDriver.printedLines("FyAdControler.showInterstitialAd"));
    }

}
