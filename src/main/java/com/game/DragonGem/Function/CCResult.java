/*
 * Runs the end-of-stage result screen: Stage_Init scores the stage once, and Main, called each
 * frame, steps a phase machine and redraws the panel. Stage_Init turns the remaining-time fraction
 * times 50000 into a bonus and adds the stage score. It then picks one to three stars, saves them,
 * and either shows an interstitial ad now or leaves it for phase 4. Phases run in order: 1 intro,
 * 2 score tally, 3 star reveal, 4 idle with buttons, each timed from zero by setPhase. The draw
 * methods run every frame and read phase and phaseTimer to decide what to show, so all state lives
 * in the static fields.
 */
package com.game.DragonGem.Function;

import com.adControler.FyAdControler;
import com.game.DragonGem.CCGameRenderer;
import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Data.CCSave;
import com.game.DragonGem.Data.CCTBL;
import com.rabbit.gbd.Gbd;

public class CCResult {
   //点数
   public static int totalScore;
   //最终分数
   public static int finalScore;
   //显示星数
   public static int starsShown;
   //获得星数
   public static int starCount;
   //阶段
   public static int phase;
   //阶段计时器
   public static int phaseTimer;
   //时间加值
   public static int timeScore;
   //剩余得分
   public static int scoreLeft;
   //广告倒计时
   public static int adDelay;
   //音效间隔
   public static int soundTimer;
   //最高分
   public static int bestScore;
   //星级阈值
   public static final int[] starThresholds = {0, 35000, 55000};
   //星星横向偏移
   public static final int[] starOffsets = {-100, 0, 100};
   //是否已显示广告
   public static boolean adShown;

   public static void Init() {
      Stage_Init();
   }

   public static void Main() {
      Stage_Main();
   }

   public static void Stage_Init() {
      starsShown = 0;
      setPhase(1);
      bestScore = CCGlobal.bestScore;
      // A value of 0.4 from getTimeLastPercent gives a 20000 bonus; the cast drops any fraction of
      // a point.
      timeScore = (int)(CCProgressBar.getTimeLastPercent() * 50000.0F);
      // CountScoreB runs before CCGlobal.score is read, so scoreLeft takes the score as that call
      // leaves it.
      CCInfo.CountScoreB();
      scoreLeft = CCGlobal.score;
      totalScore = 0;
      finalScore = timeScore + scoreLeft;
      // Stars come from finalScore: 55000 or more keeps 3, 35000 to 54999 gives 2, and below 35000
      // gives 1. For example, a 20000 bonus plus a 30000 score is 50000 and earns 2.
      starCount = 3;
      if (finalScore < starThresholds[2]) {
         starCount = 2;
      }

      if (finalScore < starThresholds[1]) {
         starCount = 1;
      }

      if (starCount > 3) { starCount = 3; }
      if(starCount<1){starCount = 1;}

      // The score and stars are stored once per result screen, before the ad logic runs.
      CCSave.UpDataStageInfo(CCGlobal.stage, finalScore, starCount);
      CCSave.UpdataData();
      adDelay = 0;
      adShown = false;
      CCGlobal.adInterval = 2;
      // resultCount cycles in 0..adInterval-1; with adInterval = 2 an ad shows immediately when resultCount
      // is 0, and is deferred to updateAdTimer when it is 1.
      if (CCGlobal.resultCount >= CCGlobal.adInterval) {
         CCGlobal.resultCount = 0;
      }

      if (CCGlobal.resultCount + 1 != CCGlobal.adInterval) {
         FyAdControler.showInterstitialAd();
         CCGlobal.resultCount++;
         // This flag also blocks updateAdTimer: after this increment resultCount + 1 equals
         // adInterval, so only adShown keeps a second ad from showing on the same screen.
         adShown = true;
      }
   }

   /**
    * Runs only in phase 4 for the deferred case; after about 32 time units an ad is shown once and
    * resultCount advances, wrapping on the next result.
    */
   public static void updateAdTimer() {
      if (CCGlobal.resultCount + 1 != CCGlobal.adInterval) return;
      if (adShown) return;
      // adDelay is zeroed in Stage_Init and only grows here, so the wait counts from the first
      // phase-4 frame, not from when the screen opened.
      adDelay += CCPUB.getDeltaTime_H(1);
      if (adDelay < 32) return;
      FyAdControler.showInterstitialAd();
      CCGlobal.resultCount++;
      adShown = true;
   }

   public static void Stage_Main() {
      CCPUB.setPauseSCR();
      // This sprite is drawn every frame in every phase, ahead of the other draws.
      Gbd.canvas.writeSprite(486, 240, 350, 6);
      // Only the current phase's update runs each frame; the draw calls after the switch run in
      // every phase and gate themselves on phase.
      switch(phase) {
         case 1:
            updateIntro();
            break;
         case 2:
            tallyScore();
            break;
         case 3:
            updateStars();
            break;
         case 4:
            onResultIdle();
            updateAdTimer();
      }

      drawTitle();
      drawStats();
      drawStars();
      drawButtons();
   }

   public static void updateStars() {
      // One star is queued each time phaseTimer passes 32, and starsShown advances at once, so
      // each star is queued only once. With starCount 2, stars go to x 140 and then x 240.
      if (starsShown < starCount) {
         phaseTimer += CCPUB.getDeltaTime_H(1);
         if (phaseTimer > 32) {
            phaseTimer = 0;
            CCGameRenderer.msgQueue.addMsg(40, 58, 0, 0, starOffsets[starsShown] + 240, 430);
            ++starsShown;
         }
      }else if(phaseTimer < 64) {
         phaseTimer += CCPUB.getDeltaTime_H(1);
      } else {
         setPhase(4);
      }
   }

   public static void tallyScore() {
      // The first 32 units are a pause before counting. phaseTimer is not reset afterwards, so the
      // end wait runs from at least 32 up to 80, about 48 more units.
      if (phaseTimer < 32) {
         phaseTimer += CCPUB.getDeltaTime_H(1);
      } else {
         // Each frame moves up to getCountSpeed's amount from timeScore and from scoreLeft into
         // totalScore. The clamp keeps both from going negative, so totalScore + timeScore +
         // scoreLeft stays equal to finalScore throughout the tally.
         int deltaT = CCPUB.getCountSpeed(0, timeScore);
         if (deltaT > timeScore) {
            deltaT = timeScore;
         }

         totalScore += deltaT;
         timeScore -= deltaT;
         int deltaScore = CCPUB.getCountSpeed(0, scoreLeft);
         if (deltaScore > scoreLeft) {
            deltaScore = scoreLeft;
         }

         totalScore += deltaScore;
         scoreLeft -= deltaScore;
         // A touch in the current frame's snapshot finishes the count at once by moving both
         // remainders into totalScore.
         if (CCTouch.chkTouchDown()) {
            totalScore += timeScore;
            timeScore = 0;
            totalScore += scoreLeft;
            scoreLeft = 0;
         }

         // The tick sound plays at most once every 3 units, and only while either remainder is
         // nonzero.
         if (timeScore != 0 || scoreLeft != 0) {
            soundTimer += CCPUB.getDeltaTime_H(1);
            if (soundTimer > 3) {
               soundTimer = 0;
               CCMedia.PlaySound(7);
            }
         }

         if (timeScore == 0 && scoreLeft == 0) {
            if (phaseTimer < 32 + 48) {
               phaseTimer += CCPUB.getDeltaTime_H(1);
            } else {
               setPhase(3);
            }
         }
      }
   }

   public static void updateIntro() {
      phaseTimer += CCPUB.getDeltaTime_H(1);
      // The intro lasts just past 24 units, the same point at which drawStats reveals its last
      // row.
      if (phaseTimer > 24) {
         setPhase(2);
      }

   }

   public static void drawTitle() {
      Gbd.canvas.writeSprite(487, 240, 200, 6);
   }

   public static void drawStats() {
      // In phase 1 the rows appear in turn at phaseTimer 6, 12, 18 and 24. Nesting means a row
      // never shows before the rows above it, and from phase 2 on all four show. During the tally
      // the time and score values shrink while the total grows.
      if (phase != 1 || phaseTimer >= 6) {
         Gbd.canvas.writeSprite(491, 180, 260, 6);
         CCPUB.ShowNum(bestScore, 270, 260, 12, 1, 1, CCTBL.resultBestDigits, 6);
         if (phase != 1 || phaseTimer >= 12) {
            Gbd.canvas.writeSprite(492, 180, 305, 6);
            CCPUB.ShowNum(timeScore, 270, 305, 13, 1, 1, CCTBL.resultScoreDigits, 6);
            if (phase != 1 || phaseTimer >= 18) {
               Gbd.canvas.writeSprite(493, 180, 340, 6);
               CCPUB.ShowNum(scoreLeft, 270, 340, 13, 1, 1, CCTBL.resultScoreDigits, 6);
               if (phase != 1 || phaseTimer >= 24) {
                  Gbd.canvas.writeSprite(494, 180, 375, 6);
                  CCPUB.ShowNum(totalScore, 270, 375, 18, 1, 1, CCTBL.resultTotalDigits, 6);
               }
            }
         }
      }
   }

   public static void drawStars() {
      // All three star sprites are drawn at fixed positions from phase 3 on; updateStars queues
      // its per-star messages at these same positions.
      if (phase >= 3) {
         Gbd.canvas.writeSprite(490, starOffsets[0] + 240, 430, 6);
         Gbd.canvas.writeSprite(490, starOffsets[1] + 240, 430, 6);
         Gbd.canvas.writeSprite(490, starOffsets[2] + 240, 430, 6);
      }

   }

   public static void drawButtons() {
      // The three buttons appear only in phase 4, after the star reveal has finished.
      if (phase >= 4) {
         CCBTN.BTNFun(105, 495, 496, 240, 510, 6, true, CCPUB.getScale(), CCPUB.getScale());
         CCBTN.BTNFun(102, 498, 499, 140, 560, 6, true, CCPUB.getScale(), CCPUB.getScale());
         CCBTN.BTNFun(6, 497, 499, 340, 560, 6, true, CCPUB.getScale(), CCPUB.getScale());
      }

   }

   public static void onResultIdle() {
   }

   public static void setPhase(int newPhase) {
      // Resetting phaseTimer here is what lets every phase time itself from zero.
      phaseTimer = 0;
      phase = newPhase;
   }
}
