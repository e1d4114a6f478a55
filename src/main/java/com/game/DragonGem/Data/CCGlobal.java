package com.game.DragonGem.Data;

import java.util.Random;

/**
 * Shared mutable state with no synchronization; callers on other threads see no ordering
 * guarantee.
 */
public class CCGlobal
{

    public static final Random random = new Random();

    /**
     * Runtime flags only; the values saved to the file live in CCSave.
     */
    public static boolean paused = false;

	public static boolean gameOver = false;

    public static boolean newRecord = false;

	public static boolean dataLoaded = false;

    public static boolean soundMuted = false;

    public static boolean musicMuted = false;

    public static boolean vibrationOff = false;

	public static boolean adShown = false;

	public static int currentStage = 0;
	
	public static int currentWorld = 0;

	public static int level = 0;

	// selected game mode (1 to 4)
	public static int mode = 0;

	public static int score = 0;

	public static int combo = 0;

	public static int lives = 0;

	public static int bonus = 0;

	public static int coins = 0;

	public static int gems = 0;

	public static int moves = 0;

	public static int timer = 0;

    /**
     * Plain counters reset by no code shown here.
     */
    public static int counterA = 0;

    public static int counterB = 0;

	public static int counterC = 0;

	public static int counterD = 0;

	public static int counterE = 0;

	public static int counterF = 0;

	public static int counterG = 0;

	public static int counterH = 0;
	
	public static long startTime = 0L;

    public static long elapsedTime = 0L;
}
