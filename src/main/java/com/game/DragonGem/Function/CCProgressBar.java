/*
 * Each frame, Main (skipped in state 10) runs decayPenalty, updateTimeLeft, updateWarning,
 * drawTimeBar and checkOver, then clears the one-frame flags paused, blinkBar and showWarning.
 * Remaining time is totalTime minus the wall-clock time since startTime, so pausing, resuming and
 * penalties all work by moving startTime. runTime separately totals the unpaused milliseconds.
 * InitTime sets totalTime and startTime for a level.
 */
package com.game.DragonGem.Function;

import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Game.CCMaze;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.g2d.CCSprite;

/**
 * Countdown timer for game state 6, worked out from the wall clock in milliseconds.
 */
public class CCProgressBar
{
	/**
	 * A one-frame flag that Main clears, so setTimePause must be called every frame the clock
	 * should stand still.
	 */
	public static boolean paused = false;
	public static long tickTimer = 0;
	public static long startTime = 0;
	public static long lastSampleMillis = 0;
	public static long totalTime = 0;
	public static long nowMillis = 0;
	public static long elapsedTime = 0;
	public static long remainingTime = 0;
	public static float timePercent = 0.0f;
	public static boolean blinkBar = false;
	public static boolean showWarning = false;
	public static long runTime = 0;
	public static long penaltyTime = 0;

	public static void sampleClock()
	{
		nowMillis = System.currentTimeMillis();
	}

	public static void accumulateRunTime()
	{
		if (!paused)
		{
			// While paused, the wall time since the last sample is added to startTime instead, so
			// elapsed time, and with it the bar, stays frozen.
			runTime += nowMillis - lastSampleMillis;
			lastSampleMillis = nowMillis;
		}
		else
		{
			startTime += nowMillis - lastSampleMillis;
			lastSampleMillis = nowMillis;
		}
	}

	public static void decayPenalty()
	{
		if (CCGlobal.gameState != 6)
			return;
		if (penaltyTime != 0)
		{
			penaltyTime -= CCPUB.getDeltaTime_H(500);
			// Penalty drains at 500 ms per frame by moving startTime back, which removes time
			// already left.
			startTime -= CCPUB.getDeltaTime_H(500);
			if (penaltyTime < 0)
				penaltyTime = 0;
			if (CCGlobal.frameCount % 8 > 4)
				blinkBar = true;
		}
	}

	public static void updateTimeLeft()
	{
		sampleClock();
		accumulateRunTime();
		elapsedTime = nowMillis - startTime;
		remainingTime = totalTime - elapsedTime;
		// Example: totalTime 300000 with 75000 ms elapsed leaves 225000, a percent of 0.75. Going
		// outside 0..1 clamps the value and rebases startTime so the bar stays at its limit.
		timePercent = (float) (remainingTime) / totalTime;
		if (timePercent < 0.0f)
		{
			timePercent = 0.0f;
			setTimeMin();
		}
		if (timePercent > 1.0f)
		{
			timePercent = 1.0f;
			setTimeMax();
		}
	}

	public static void drawTimeBar()
	{
		Gbd.canvas.writeSprite(118, 76, 680, 5);    //frame
		int spriteID = 119;
		int x = 76;
		int y = 680;
		if (blinkBar)
			spriteID = 120;   //灭 or 亮

		CCSprite sprite = Gbd.canvas.getSprite(spriteID);
		float width = sprite.getWidth();
		// The bar is cropped to its filled part: a 200-pixel sprite at 0.75 draws 150 pixels.
		float emptyWidth = width * (1.0f - timePercent);
		Gbd.canvas.writeSprite(spriteID, x, y, 5, sprite.getOriginX(), sprite.getOriginY(),
				sprite.getSrcX(), sprite.getSrcY(),
				(int) (sprite.getWidth() - emptyWidth), (int) (sprite.getHeight()),
				1.0f, 1, 1, 1, 1, 1, 0, false, false);
		if (showWarning)
			Gbd.canvas.writeSprite(121, 76, 680, 5);
	}

	public static boolean IsTimeWaring()   //bar 红色大写时间
	{
		if (penaltyTime != 0)
			return false;
		int timeleft = (int) (remainingTime / 1000);
		// Warns with 26 to 29 whole seconds left or under 10, but never while a penalty is
		// draining.
		if (timeleft < 30 && (timeleft > 25))
			return true;
		else if (timeleft < 10)
			return true;
		return false;
	}

	public static void updateWarning()
	{
		if (CCGlobal.gameState != 6)
			return;
		if (IsTimeWaring() == true)
		{
			// showWarning is set on frames 9 to 15 of every 16, so the warning blinks.
			if (CCGlobal.frameCount % 16 > 8)
				showWarning = true;
			playTickSound();
		}
	}

	public static void playTickSound()
	{
		int timeleft = (int) (remainingTime / 1000);
		// Combined with the warning window, this ticks only in the 26 to 29 second band, playing
		// sound 13 each time more than 24 ticks have passed.
		if (timeleft < 10)
			return;
		tickTimer += CCPUB.getDeltaTime_H(1);
		if (tickTimer > 24)
		{
			tickTimer = 0;
			CCMedia.PlaySound(13);
		}
	}


	public static int GetTimeRating()
	{
		if (timePercent < 0.3)
			return 1;
		else if (timePercent < 0.6)
			return 2;
		return 3;
	}

	public static void  PriceTimeSubmit()          //skip要扣时间
	{
		if (CCMaze.isOver)
			return;
		// Adds a 36th of the limit, for example 300000 / 12 / 3 = 8333 ms, which decayPenalty then
		// drains.
		penaltyTime = penaltyTime + totalTime / 12 / 3;
	}

	public static void checkOver()
	{
		if (CCGlobal.gameState == 6)
		{
			// Ends the level only once the bar is empty and no penalty is still draining.
			if ((!CCMaze.isOver) && (!CCMaze.levelCleared) && (!paused) && (timePercent == 0) && penaltyTime == 0)
				CCMaze.setIsOver(true);
		}
	}

	public static void Main()    //主循环
	{
		if (CCGlobal.gameState == 10)
			return;
		decayPenalty();
		updateTimeLeft();
		updateWarning();
		drawTimeBar();
		checkOver();
		paused = false;
		blinkBar = false;
		showWarning = false;

	}

	//-------------------------
	public static void InitTime()
	{
		tickTimer = 0;
		runTime   = 0;
		switch (CCGlobal.world)
		{
			case 1:
			{
				// Each stage takes 300 ms off the limit; any other world keeps the last totalTime.
				totalTime = 330000 - CCGlobal.stage * 300;
				break;
			}
			case 2:
			{
				totalTime = 300000 - CCGlobal.stage * 300;
				break;
			}
			case 3:
			{
				totalTime = 288000 - CCGlobal.stage * 300;
				break;
			}
			case 4:
			{
				totalTime = 240000 - CCGlobal.stage * 300;
				break;
			}
		}
		// Example: world 2, stage 10 sets 297000 ms; setTimeMax then starts the full countdown
		// from now.
		setTimeMax();
	}

	public static void setTimeMin()   //time =0;
	{
		penaltyTime = 0;
		// Elapsed time becomes exactly totalTime, so the next update shows 0. Resetting
		// lastSampleMillis keeps the gap before this call out of runTime and startTime.
		startTime = System.currentTimeMillis() - totalTime;
		lastSampleMillis = System.currentTimeMillis();
	}

	public static void setTimeMax()   //time =100;
	{
		penaltyTime = 0;
		startTime = System.currentTimeMillis();
		lastSampleMillis = System.currentTimeMillis();
	}

	public static void setTimePause()
	{
		paused = true;
	}
	//----------------------------

	public static float getTimeLastPercent()
	{
		return timePercent;
	}

	public static void onSysResume()
	{
		// Forcing paused makes the gap since the last sample, such as time spent suspended, shift
		// startTime instead of counting down or adding to runTime.
		paused = true;
		sampleClock();
		accumulateRunTime();
		paused = false;
	}

	public static long getRunTime()
	{
		return runTime;
	}

}
