/*
 * Shared static helpers for the game loop. RunTime turns the clamped frame delta into whole
 * 1/60-second ticks (tickCount) and advances CCGlobal.frameCount. The getDeltaTime_H overloads
 * scale per-tick amounts by that count, so ScaleRun, SceneDashCtrl, getMoveArea and getCountSpeed
 * rely on RunTime having run earlier in the same frame. The other groups are angle and clamping
 * math, sprite-based number drawing, game state changes, touch scrolling on CCTouch with shared
 * static drag state, audio toggles, store links and button drawing.
 */
package com.game.DragonGem.Function;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.game.DragonGem.CCGameRenderer;
import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Data.CCSave;
import com.game.DragonGem.Data.CCTBL;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.CCPicture;
import com.rabbit.gbd.utils.CCTimer;

public class CCPUB
{
	public CCPUB()
	{
	}

	/*类型转换*/
	//角度转弧度
	public static double AngleToRadian(double dAngle)
	{
		return dAngle*Math.PI/180.0;
	}

	//弧度转角度
	public static double RadianToAngle(double dAngle)
	{
		return dAngle*180/Math.PI;
	}

	// 整数转16.16定点数
	public static long getInt_H(int x)
	{
		int y;
		// Example: 3 becomes 3 * 65536 = 196608.
		y = x << 16;
		return y;
	}

	public static float getScale()
	{
		// Holds the last value ScaleRun computed, which lies between 1 - t/2 and 1 for the t last
		// passed; it stays 0 until ScaleRun first runs.
		return scaleValue;
	}


	/**
	 * Accumulates ticks scaled by f and is not reset in this class, so the wave phase carries on
	 * from call to call.
	 */
	public static float scaleTime = 0.0f;
	public static float scaleValue = 0.0f;
	public static void ScaleRun(float t, float f)    //计算缩放
	{
		// Gives a triangle wave: with t = 2, phase runs 0..2 and the result goes 1, 0 at phase = 1, back
		// to 1.
		float halfPeriod = t / 2;
		// f is the amount added per tick, so t is in the same units: with f = 0.1 and t = 2, one
		// full wave takes 20 ticks.
		scaleTime += getDeltaTime_H(f);
		float phase = scaleTime % t;
		scaleValue = Math.abs(phase - halfPeriod) - halfPeriod + 1.0f;

	}

	//--------------------------------
	public static float getDeltaTime_H(float perFrame)
	{
		// Scales a per-tick amount by the ticks elapsed this frame, so a speed of 3 per tick moves
		// 6 on a frame that covered two ticks.
		return tickCount * perFrame;
	}

	public static int getDeltaTime_H(int perFrame)
	{
		// Same as the float version, but the product is cast to int: 500 per tick over 2 ticks
		// gives 1000.
		return (int) (tickCount * perFrame);
	}

	//--------时间处理
	public static float tickCount = 0.0f;
	/**
	 * Carries the fractional tick left from earlier frames. It is in [0, 1) after each RunTime, so
	 * partial ticks add up instead of being lost.
	 */
	public static float tickFraction = 0.0f;

	/**
	 * Must run once per frame before anything that reads tickCount or frameCount.
	 */
	public static void RunTime()     //主循环里面添加该函数!!!
	{
		float dt = CCTimer.getDeltaTime();
		float secondsPerTick = 0.0167f;     //每次累计帧数目标值
		float minDT = 0.0167f;
		float maxDT = 0.0333f;
		// Clamping dt to 0.0167..0.0333 s means each call adds between 1 and about 2 ticks. With
		// the carried fraction, tickCount comes out as 1 or 2, so a long stall never jumps the
		// game further.
		if (dt > maxDT)
			CCTimer.setDeltaTime(maxDT);
		if (dt < minDT)   //处理主循环分隔
			CCTimer.setDeltaTime(minDT);
		dt = CCTimer.getDeltaTime();
		tickFraction += dt * 1.0f / secondsPerTick;
		// Example: dt 0.025 adds about 1.497. With 0.6 carried over, the sum of 2.097 gives
		// tickCount 2 and leaves 0.097.
		tickCount = (int) tickFraction;
		// frameCount is the global frame counter used by GetOneOfNum and blink timing.
		CCGlobal.frameCount += tickCount;
		tickFraction -= tickCount;     //移除整数部分
	}

	//-----------------------------
	////隔几个符合条件
	public static boolean GetOneOfNum(int iNum)
	{
		// True on frames whose counter is a multiple of iNum. frameCount can advance by 2, so a
		// multiple may be passed over; iNum must not be 0.
		if (CCGlobal.frameCount % iNum == 0)
			return true;
		else
			return false;
	}

	//随机
	public static int Random(int iNum)
	{
		if (iNum <= 0)
			return 0;
		// Returns 0 to iNum - 1. For iNum = 3, nextInt(6) yields 0..5 and the remainder maps two
		// results onto each of 0..2.
		return CCGlobal.random.nextInt(iNum * 2) % iNum;
	}

	/*取点阵长度*/
	public static int getScoreLength(int iNum)
	{
		int r;
		int len = 0;
		iNum = Math.abs(iNum);
		// The do-while counts at least one digit, so 0 gives 1. The sign is dropped, so -450 gives
		// 3.
		do
		{
			len++;
			iNum /= 10;
		}
		while (iNum != 0);
		r = len;
		return r;

	}

	/*数据保护*/
	public static int chkDataArea(int iData, int limit)
	{
		// Clamps to [-|limit|, |limit|], so the sign of limit does not matter: limit -5 turns 9
		// into 5 and -8 into -5. Zero goes through the negative branch and comes back unchanged.
		int max = Math.abs(limit);
		if (iData > 0)   //正数检查
		{
			if (iData > max)
				return max;
			else
				return iData;
		}
		else    //负数检查
		{
			if (iData < -max)
				return (-max);
			else
				return iData;
		}

	}

	//------------------------------------------------

	/*线性处理*/
	//获取误差
	public static double getOffset(double dNow, double dDst, double dV)
	{
		// Returns the signed step that moves dNow toward dDst, at most dV for a positive dV. Now
		// 10, dst 3, dV 4 gives -4; now 4 gives -1, so the target is reached exactly; equal values
		// give 0.
		if (dNow > dDst)
		{
			double diff = dNow - dDst;
			if (diff < dV)
				return (-diff);
			else
				return (-dV);
		}
		else
		{
			double diff = dDst - dNow;
			if (diff < dV)
				return diff;
			else
				return dV;
		}
	}

	/*角度处理*/
	public static double TurnAngle(double dAngle, double dDst, double dV)
	{
		double Angle = dAngle;
		double DstA = dDst;
		// Both angles are brought into [0, 360) first, because % keeps the sign: -30 % 360 is -30,
		// which becomes 330.
		Angle = Angle % 360;// 防超临界区
		if (Angle < 0)
			Angle += 360.0;
		DstA = DstA % 360;// 防超临界区
		if (DstA < 0)
			DstA += 360.0;

		double diff = Angle - DstA;   // 求转向
		//角度情况 
		if (Math.abs(diff) < 180.0)     //左转
		{
			if (dV > Math.abs(diff))
				dV = Math.abs(diff);
			if (Angle > DstA)
				return -dV;
			else
				return dV;
		}
		else //右转
		{
			// Example: at 350 heading for 10, diff is 340 and the wrapped gap is 20. Since Angle >
			// DstA, the step is +dV (at most 20), carrying the angle past 360.
			diff = 360.0 - Math.abs(diff);
			if (dV > Math.abs(diff))
				dV = Math.abs(diff);
			if (Angle < DstA)
				return -dV;
			else
				return dV;
		}
	}

	/*-----------------------------------------------*/

	public static void SceneDashCtrl()
	{
		CCGlobal.dashX = 0;
		CCGlobal.dashY = 0;
		// dashX and dashY are cleared every frame so the offset only exists while dashTime
		// is counting down.
		if (CCGlobal.dashTime <= 0)
			return;

		// dashTick gathers ticks. dashTime only steps, and the offset is only set, once more than
		// 3 ticks have built up, so the shake shows on about one frame in four and is zero on the
		// others.
		CCGlobal.dashTick += getDeltaTime_H(1);
		if (CCGlobal.dashTick <= 3)
			return;   //暂停
		CCGlobal.dashTick = 0;
		CCGlobal.dashTime -= getDeltaTime_H(1);
		if (CCGlobal.dashTime < 0)
			CCGlobal.dashTime = 0;
		// dashTime is clamped to zero above so the index stays within the four-entry tables.
		CCGlobal.dashX = dashDirX[CCGlobal.dashTime % 4] * 2;
		// Example: dashTime 14 gives an offset of (2, 2), 13 gives (2, -2) and 12 gives (-2, -2).
		CCGlobal.dashY = dashDirY[CCGlobal.dashTime % 4] * 2;
	}

	public static void setSceneDash()
	{
		// Restarts the shake at 15 steps only when fewer than 10 remain, so quick repeated
		// triggers do not keep extending it.
		if (CCGlobal.dashTime < 10)
			CCGlobal.dashTime = 15;
	}


	/**
	 * Paired by index with dashDirY, these visit the four corners (-1,-1), (1,-1), (1,1), (-1,1).
	 */
	public static int[] dashDirX =
	{
		-1, 1, 1, -1
	};
	public static int[] dashDirY =
	{
		-1, -1, 1, 1
	};

	//**************************************************************************
	/*显示数字*/
	public static int ShowNum(int Num, int px, int py, int wX, int wLen, int Align, int[] digitSprites, int layer)
	{
		int r = 0;

		int TNum = Num;
		// len ends as the index of the highest drawn slot: the digit count or wLen, whichever is
		// larger, minus one.
		int len = getScoreLength(TNum);
		if (len < wLen)
			len = wLen;
		len--;

		int[] num = new int[8];
		int Mode = Align;
		int wp = wX;

		// Only the magnitude is drawn; the sign is dropped.
		TNum = Math.abs(TNum);
		switch (Mode)
		{
			// Digits are drawn right to left at r - i * wp, so r is the units position. Align 1
			// puts the highest slot at px, 2 puts the units at px, and 5 puts the middle near px.
			// Any other Align draws nothing and returns 0.
			case 1:
				// Example: Num 42, wLen 4, wX 10, px 100 gives len 3 and r 130, drawing 2 at 130,
				// 4 at 120, and zeros at 110 and 100.
				r = px + len * wp;
				for (int i = 0; i < 8; i++)
				{
					// Drawing stops once the value is used up and at least wLen slots are filled,
					// which pads with leading zeros; at most 8 digits are drawn. With wLen 0, a
					// value of 0 draws nothing.
					if (TNum == 0)
						if (i >= wLen)
							break;//0数字处理
					num[i] = TNum % 10;
					TNum = TNum / 10;
					Gbd.canvas.writeSprite(digitSprites[num[i]], r - i * wp, py, layer);
				}
				break;        //左对齐
			case 2:
				r = px;
				for (int i = 0; i < 8; i++)
				{
					if (TNum == 0)
						if (i >= wLen)
							break;//0数字处理
					num[i] = TNum % 10;
					TNum = TNum / 10;
					Gbd.canvas.writeSprite(digitSprites[num[i]], r - i * wp, py, layer);
				}
				break;		//右对齐        
			case 5:
				// len * wp / 2 is integer division, so an odd product drops the half pixel.
				r = px + len * wp / 2;
				for (int i = 0; i < 8; i++)
				{
					if (TNum == 0)
						if (i >= wLen)
							break;//0数字处理
					num[i] = TNum % 10;
					TNum = TNum / 10;
					Gbd.canvas.writeSprite(digitSprites[num[i]], r - i * wp, py, layer);
				}
				break;		//居中对齐        
		}
		// Returns the x of the units digit.
		return r;
	}

	//------------------------------------------
	public static void ShowNumScale(int Num, float px, float py, int wX, int wLen, int Align, int[] digitSprites, int layer, float sX, float sY, int minus)
	{
		int TNum = Num;
		int len = getScoreLength(TNum);
		if (len < wLen)
			len = wLen;
		len--;

		int[] num = new int[8];
		int Mode = Align;
		// Digit spacing is wX * sY.
		float wp = wX * sY;
		float r = px;

		TNum = Math.abs(TNum);
		// i is declared outside the loops so the sprite drawn after the switch can be placed from
		// the number of digits drawn.
		int i = 0;
		switch (Mode)
		{
			case 1:
				r = px + len * wp;
				for (i = 0; i < 8; i++)
				{
					if (TNum == 0)
						if (i >= wLen)
							break;//0数字处理
					num[i] = TNum % 10;
					TNum = TNum / 10;
					Gbd.canvas.writeSprite(digitSprites[num[i]], r - i * wp, py, layer, 1.0f, 1.0f, 1.0f, sX, sY, sY,
							0, false, false);
				}
				break;        //左对齐
			case 2:
				r = px;
				for (i = 0; i < 8; i++)
				{
					if (TNum == 0)
						if (i >= wLen)
							break;//0数字处理
					num[i] = TNum % 10;
					TNum = TNum / 10;
					Gbd.canvas.writeSprite(digitSprites[num[i]], r - i * wp, py, layer, 1.0f, 1.0f, 1.0f, sX, sY, sY,
							0, false, false);
				}
				break;		//右对齐        
			case 5:
				r = px + len * wp / 2;
				for (i = 0; i < 8; i++)
				{
					if (TNum == 0)
						if (i >= wLen)
							break;//0数字处理
					num[i] = TNum % 10;
					TNum = TNum / 10;
					Gbd.canvas.writeSprite(digitSprites[num[i]], r - i * wp, py, layer, 1.0f, 1.0f, 1.0f, sX, sY, sY,
							0, false, false);
				}
				break;		//居中对齐        
		}

		// The minus sprite is drawn whatever the sign of Num, at r - (count + 1) * wp, one empty
		// slot past the last digit. With an Align other than 1, 2 or 5, it lands at px - wp.
		Gbd.canvas.writeSprite(minus, r - (++i) * wp, py, layer, 1.0f, 1.0f, 1.0f, sX, sY, sY,
				0, false, false);
	}
	//**************************************************************************

	public static void ShowNum_Dec(long value, int x, int y)
	{
		int len = 8;
		boolean bMinus = false;

		int wX = 12;
		int iNum = 0;
		if (value < 0)
			bMinus = true;
		value = Math.abs(value);
		for (iNum = 0; iNum < len; iNum++)
		{
			// Draws at least one digit, so 0 shows as 0, then stops at the first exhausted digit
			// or after 8. Digits are 12 apart on layer 7, right-aligned at x.
			if (value != 0 || iNum == 0)
			{
				int v = (int) (value % 10);
				value = value / 10;
				Gbd.canvas.writeSprite(CCTBL.hexDigitSprites[v], x - iNum * wX, y, 7);
			}
			else
				break;
		}
		// Example: -305 draws 5, 0 and 3 at x, x-12 and x-24, leaving iNum at 3, so entry 16 goes
		// at x-48.
		if (bMinus)
			Gbd.canvas.writeSprite(CCTBL.hexDigitSprites[16], x - (++iNum) * wX, y, 7);
	}

	//---------------------------------------------------------------------------------------
	public static void ShowNum_Hex(long value, int x, int y, int wX)
	{
		int len = 8;
		for (int i = 0; i < len; i++)
		{
			// Shows the low 32 bits as eight hex digits using hexDigitSprites entries 0 to 15.
			Gbd.canvas.writeSprite(CCTBL.hexDigitSprites[(int) (value & 0xF)], x - i * wX, y, 7);
			value = value >> 4;
		}
	}

	//--------------------------------------------------------

	/*游戏进程*/
	public static void setGameState(int val)
	{
		// Keeps the previous state in lastGameState and restarts the frame counter for the new state.
		CCGlobal.lastGameState = CCGlobal.gameState;
		CCGlobal.gameState = val;
		CCGlobal.frameCount = 0;
		// Only states 11, 10, 5 and 14 trigger extra work: the first two call an Init and the last
		// two queue a message. Setting the same state again repeats that work.
		switch (CCGlobal.gameState)
		{
			case 11:
				CCOver.Init();
				break;
			case 10:
				CCResult.Init();
				break;
			case 5:
				CCGameRenderer.msgQueue.addMsg(40, 63, 0);
				break;
			case 14:
				CCGameRenderer.msgQueue.addMsg(40, 69, 0);
				break;
		}
	}

	public static void setGameMode(int val)
	{
		// Only records nextMode and restarts frameCount; the mode itself is not switched here.
		CCGlobal.frameCount = 0;
		CCGlobal.nextMode = val;
	}

	public static boolean loadText(String sFile, int iRectID, int depth)
	{
		String filename = "bg//" + sFile;
		// Loads the picture from the bg folder of the internal files, copies it into text
		// rectangle iRectID, then disposes the local picture; the method always returns true.
		CCPicture tex = new CCPicture(Gbd.files.internal(filename));
		Gbd.canvas.updateTexture(iRectID, tex, 0, 0);
		Gbd.canvas.setTextVisible(iRectID, true);
		Gbd.canvas.setTextDepth(iRectID, depth);
		tex.dispose();

		Gbd.canvas.setTextVisible(iRectID, true);
		return true;
	}

	public static void closeText(int iRectID)
	{
		Gbd.canvas.setTextVisible(iRectID, false);
	}

	//------------------------------
	public static int[] moveSamples = new int[10];
	public static int moveSampleCount;
	public static int flingSpeed;
	public static int idleTimer = 0;
	public static boolean touchMoving;
	public static int moveDelta;
	public static boolean clickPending;
	public static int totalMove;

	public static void RecordMoveData(int nDelta)
	{
		int i = 0;
		// When all 10 slots are full, shifts the entries left to drop the oldest before appending,
		// so the buffer holds the latest 10 deltas in order.
		if (moveSampleCount >= 10)
		{
			for (i = 0; i < 9; i++)
				moveSamples[i] = moveSamples[i + 1];
			moveSampleCount = 9;
		}
		moveSamples[moveSampleCount] = nDelta;
		moveSampleCount++;
	}

	public static int getMoveArea()   //直接取值 touch！
	{
		// While touching, each call records the current delta, so calling this once per frame
		// after CHKTouchMove_X or _Y is what fills the samples used for the fling speed. A drag
		// still within the 12-pixel tap threshold returns 0.
		if (touchMoving)
		{
			RecordMoveData(moveDelta);
			if (clickPending)
				return 0;
			return moveDelta;
		}
		else
		{
			idleTimer += getDeltaTime_H(1);
			// After release, flingSpeed moves 1 toward 0 each time 8 ticks pass: 5 becomes 4, and
			// -3 becomes -2.
			if (idleTimer >= 8)
			{
				idleTimer = 0;
				int speed = flingSpeed;
				double delta = getOffset(speed, 0, 1.0);
				flingSpeed = (int) (speed + delta);
			}
			return flingSpeed;
		}
	}


	public static int curTouchY = 0;
	public static int prevTouchY = 0;
	public static int curTouchX = 0;
	public static int prevTouchX = 0;

	public static boolean CHKTouchMove_Y()  //触屏滚动处理
	{
		// Clears moveDelta on each call so a frame without movement reports 0; it must run once
		// per frame before getMoveArea.
		moveDelta = 0;
		if (CCTouch.chkTouchDown())
		{
			curTouchY = CCTouch.getTouchDown_Y();
			touchMoving = true;
			prevTouchY = curTouchY;
			moveSampleCount = 0;
			flingSpeed = 0;
			totalMove = 0;
			clickPending = true;
		}
		if (CCTouch.chkTouchMove())
		{
			curTouchY = CCTouch.getTouchMove_Y();
			touchMoving = true;
			// Previous minus current, so moving the finger up gives a positive delta: from 300 to
			// 290 gives 10.
			moveDelta = prevTouchY - curTouchY;
			totalMove += moveDelta;
			// Once the running drag total passes 12 pixels in either direction, the touch can no
			// longer count as a click.
			if (Math.abs(totalMove) > 12)
				clickPending = false;
		}
		if (CCTouch.chkTouchUp())
		{
			// A tap ends with no fling; a drag sets flingSpeed from the recorded samples.
			if (clickPending)
				flingSpeed = 0;
			else
				computeFlingSpeed();
			touchMoving = false;
		}
		// Storing this frame's position makes the next delta relative to it.
		prevTouchY = curTouchY;
		return touchMoving;
	}

	/**
	 * Same flow as CHKTouchMove_Y along x. It shares touchMoving, moveDelta, the samples and the
	 * click state with it, so only one axis should drive scrolling at a time.
	 */
	public static boolean CHKTouchMove_X()
	{
		moveDelta = 0;
		if (CCTouch.chkTouchDown())
		{
			curTouchX = CCTouch.getTouchDown_X();
			touchMoving = true;
			prevTouchX = curTouchX;
			moveSampleCount = 0;
			flingSpeed = 0;
			totalMove = 0;
			clickPending = true;
		}
		if (CCTouch.chkTouchMove())
		{
			curTouchX = CCTouch.getTouchMove_X();
			touchMoving = true;
			moveDelta = prevTouchX - curTouchX;
			totalMove += moveDelta;
			if (Math.abs(totalMove) > 12)
				clickPending = false;
		}
		if (CCTouch.chkTouchUp())
		{
			if (clickPending)
				flingSpeed = 0;
			else
				computeFlingSpeed();
			touchMoving = false;
		}
		prevTouchX = curTouchX;
		return touchMoving;
	}

	public static void computeFlingSpeed()
	{
		int i = 0;
		int sum = 0;
		// Integer average of the recorded deltas: samples 7, 8, 9 give 24 / 3 = 8. dragRate 1.0
		// leaves the value unchanged, and empty or zero-sum samples give 0.
		for (i = 0; i < moveSampleCount; i++)
			sum += moveSamples[i];
		double dragRate = 1.0;
		if (moveSampleCount == 0 || sum == 0)
		{
			flingSpeed = 0;
			return;
		}

		flingSpeed = (int) ((sum / moveSampleCount) * dragRate);
	}

	public static boolean IsClick()     //有效点击！
	{
		// True only on the release frame of a touch whose drag stayed within 12 pixels.
		if (CCTouch.chkTouchUp() && clickPending)
			return true;
		return false;
	}

	public static void InitTouchMove()  //点击清零！
	{
		curTouchY = 0;
		prevTouchY = 0;
		curTouchX = 0;
		prevTouchX = 0;
		moveDelta = 0;
		touchMoving = false;
		moveSampleCount = 0;
		flingSpeed = 0;
		clickPending = false;
	}


	//-----------游戏状态处理
	public static void setPauseSCR()
	{
		CCGlobal.coverShown = true;    //show
	}


	public static void showPauseSCR()
	{
		// Draws only once per setting of coverShown, because the flag is cleared afterwards. It
		// places sprite 20 at x 240 every 32 pixels, from y 0 to 768.
		if (!CCGlobal.coverShown)
			return;
		//先挡住边界缝隙
		for (int i = 0; i < 25; i++)
			Gbd.canvas.writeSprite(20, 240, 32 * i, 5);
		CCGlobal.coverShown = false;
	}
	//------------------------------------
	public static boolean m_IsTouch()
	{
		return touchMoving;
	}

	//-----------------------------------------------------
	public static boolean CHKTouchDown(int spriteId, int spriteX, int spriteY)   //Touch
	{
		// True only on the touch-down frame, and only if a 2 x 2 rectangle at the touch point
		// collides with sprite spriteId as drawn at spriteX, spriteY.
		boolean r = CCTouch.chkTouchDown();
		if (r)
		{
			int x = CCTouch.getTouchDown_X();
			int y = CCTouch.getTouchDown_Y();
			int touchW = 2;
			int touchH = 2;
			r = Gbd.canvas.collideRectonSprite(x, y, touchW, touchH, 2, 2, spriteId, spriteX, spriteY);
			if (r == true)
				return true;
		}
		return false;
	}

	//-----------------------------------------------------

	public static boolean CHKTouchUp(int spriteId, int spriteX, int spriteY)   //Touch
	{
		// Same test as CHKTouchDown, applied to the release point.
		boolean r = CCTouch.chkTouchUp();
		if (r)
		{
			int x = CCTouch.getTouchUp_X();
			int y = CCTouch.getTouchUp_Y();
			int touchW = 2;
			int touchH = 2;
			r = Gbd.canvas.collideRectonSprite(x, y, touchW, touchH, 2, 2, spriteId, spriteX, spriteY);
			if (r == true)
				return true;
		}
		return false;
	}

	public static void Rate()
	{
		// Stores rate flag 1 and saves before opening the store, so CCRate.chkRateCondition stops
		// prompting.
		CCSave.UpDataRateFlag(1);
		CCSave.UpdataData();
		Activity app = (Activity) Gbd.app;
		// A market URI with this app's own package name; FLAG_ACTIVITY_NEW_TASK starts the store
		// in its own task.
		Uri uri = Uri.parse("market://details?id=" + app.getApplication().getPackageName());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(it);
	}

	public static void Rate_Jewelstar()
	{
		// Opens the store page of another fixed package id.
		Uri uri = Uri.parse("market://details?id=com.game.JewelsStar");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((Activity) Gbd.app).startActivity(it);
	}

	public static void Rate_JewelsLegend()
	{
		Uri uri = Uri.parse("market://details?id=com.game.JewelsLegend");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((Activity) Gbd.app).startActivity(it);
	}

	//-----------------------------------------------------------
	public static void SoundBTN(int x, int y, int layer, boolean touchEnabled)
	{
		// Reads the audio setting on each call so the icon follows it: sprite 413 when on and 416
		// when off, for button 7.
		CCSave.soundOn = Gbd.audio.getSoundEnable();
		if (CCSave.soundOn) //on
			CCBTN.BTNFun(7, 413, 418, x, y, layer, touchEnabled);
		else
			CCBTN.BTNFun(7, 416, 418, x, y, layer, touchEnabled);
	}

	public static void MusicBTN(int x, int y, int layer, boolean touchEnabled)
	{
		// Same pattern for button 8, with sprite 414 when on and 417 when off.
		CCSave.musicOn = Gbd.audio.getMusicEnable();
		if (CCSave.musicOn) //on
			CCBTN.BTNFun(8, 414, 418, x, y, layer, touchEnabled);
		else
			CCBTN.BTNFun(8, 417, 418, x, y, layer, touchEnabled);
	}

	public static void setSoundStatus()
	{
		CCSave.soundOn = Gbd.audio.getSoundEnable();
		// Sound 3 plays only after sound has been enabled, so turning sound on plays it and
		// turning sound off plays nothing.
		if (!CCSave.soundOn)
		{
			Gbd.audio.setSoundEnable(true);
			CCMedia.PlaySound(3);
		}
		else
			Gbd.audio.setSoundEnable(false);
	}

	public static void setMusicStatus()
	{
		CCSave.musicOn = Gbd.audio.getMusicEnable();
		if (!CCSave.musicOn)
		{
			Gbd.audio.setMusicEnable(true);
			CCMedia.PlayGameMusic(true);
		}
		else
		{
			// Music is stopped before it is disabled.
			Gbd.audio.stopMusic(0);
			Gbd.audio.setMusicEnable(false);
		}
	}

	public static int getCountSpeed(int from, int to)
	{
		int step = 1;
		// Count step grows with the gap: 0 when to is not above from, 1, 2, 12, 112 and so on as the
		// gap passes powers of ten.
		if ((to - from) < 1)
			step = 0;
		if ((to - from) > 10)
			step++;
		if ((to - from) > 100)
			step += 10;
		if ((to - from) > 1000)
			step += 100;
		if ((to - from) > 10000)
			step += 1000;
		if ((to - from) > 100000)
			step += 10000;
		// The step is per tick: a gap of 500 gives 12, which comes back as 24 on a two-tick frame.
		return getDeltaTime_H(step);
	}
}
