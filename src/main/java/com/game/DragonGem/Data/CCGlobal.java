/*
 * Holds the game's mutable runtime state as public static fields that any class can read or write,
 * with no methods and no locking; each field starts at 0, false or 0L. CCSave reads world to
 * choose which set of stage arrays to use, and its getters fall back to world 1 when world is
 * outside 1 to 4.
 */
package com.game.DragonGem.Data;

import java.util.Random;

public class CCGlobal
{

    /**
     * A single static Random, created and seeded once when the class loads.
     */
    public static final Random random = new Random();

    public static boolean paused = false;

	public static boolean coverShown = false;

    public static boolean newRecord = false;

	public static boolean fadeInDone = false;

    public static boolean soundMuted = false;

    public static boolean musicMuted = false;

    public static boolean vibrationOff = false;

	public static boolean fadeOutDone = false;

	public static int fadeState = 0;
	
	public static int currentMode = 0;

	public static int gameState = 0;

	// selected world (1 to 4)
	public static int world = 0;

	public static int mapType = 0;

	public static int nextMode = 0;

	public static int sceneMode = 0;

	public static int lastGameState = 0;

	public static int stage = 0;

	public static int frameCount = 0;

	public static int score = 0;

	public static int bestScore = 0;

    /**
     * Counters of the score, of the results between two ads and of the screen dash.
     */
    public static int scoreToAdd = 0;

    public static int counterB = 0;

	public static int resultCount = 0;

	public static int adInterval = 0;

	public static int dashTime = 0;

	public static int dashX = 0;

	public static int dashY = 0;

	public static int dashTick = 0;
	
	public static long startTime = 0L;

    public static long elapsedTime = 0L;
}
