/*
 * Counts wall time from Init. After 30 minutes with rateFlag neither 1 nor 3, it switches to game
 * state 13, once per Init; RateFun draws the prompt panel with three buttons.
 */
package com.game.DragonGem.Function;

import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Data.CCSave;
import com.rabbit.gbd.Gbd;

public class CCRate
{
	public static long startTime = 0;
	public static boolean promptShown = false;

	public CCRate()
	{
	}

	// 初始化计时器
	public static void Init()
	{
		startTime = System.currentTimeMillis();
		promptShown = false;
	}

	public static void RateFun()
	{
		CCGlobal.coverShown = true;
		Gbd.canvas.writeSprite(576, 240, 380, 6);
		CCBTN.BTNFun(201, 577, 580, 130, 480, 6, true);
		CCBTN.BTNFun(202, 578, 580, 240, 480, 6, true);
		CCBTN.BTNFun(203, 579, 580, 350, 480, 6, true);
	}

	// 检测时间是否达到要求--30mins
	public static boolean chkRateCondition()
	{
		if (promptShown == true)
			return false;
		if (CCSave.rateFlag == 1)//1 is rated
			return false;
		if (CCSave.rateFlag == 3)
			return false;

		long currentTime = System.currentTimeMillis();
		// Minutes are truncated, so 29 minutes 59 seconds still counts as 29.
		long minutes = (currentTime - startTime) / 60000;//注意是毫秒
		if (minutes < 30)
			return false;
		else
		{
			promptShown = true;
			CCPUB.setGameState(13);
			return true;
		}
	}
}
