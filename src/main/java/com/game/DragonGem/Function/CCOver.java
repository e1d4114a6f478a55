/*
 * Shows the stage result panel with two or three buttons, three when the next stage will open, and
 * paces interstitial ads across results using CCGlobal.resultCount.
 */
package com.game.DragonGem.Function;

import com.adControler.FyAdControler;
import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Data.CCSave;
import com.rabbit.gbd.Gbd;

// CCOver - stage result screen

public class CCOver {
    public static boolean nextStageOpen;
    public static boolean adShown;
    public static float adTimer;

    public static void Init() {
        nextStageOpen = CCSave.chkStageWillOpen(CCGlobal.world, CCGlobal.stage + 1);
        adTimer = 0f;
        adShown = false;
        CCGlobal.adInterval = 2;
        if (CCGlobal.resultCount >= CCGlobal.adInterval) {
            CCGlobal.resultCount = 0;
        }
        // show interstitial ad at fixed intervals
        if (CCGlobal.resultCount + 1 != CCGlobal.adInterval) {
            FyAdControler.showInterstitialAd();
            CCGlobal.resultCount++;
            adShown = true;
        }
    }

    public static void Main() {
        CCPUB.setPauseSCR();
        Gbd.canvas.writeSprite(425, 240, 380, 6);
        Gbd.canvas.writeSprite(570, 240, 270, 6);
        if (nextStageOpen) {
            CCBTN.BTNFun(102, 571, 574, 240, 355, 6, true);
            CCBTN.BTNFun(107, 572, 574, 240, 425, 6, true);
            CCBTN.BTNFun(6, 573, 574, 240, 495, 6, true);
        } else {
            CCBTN.BTNFun(102, 571, 574, 240, 370, 6, true);
            CCBTN.BTNFun(6, 573, 574, 240, 460, 6, true);
        }

        // At a resultCount of 1 the ad follows once adTimer reaches 60, raising the count to 2,
        // which the next Init resets to 0.
        if (CCGlobal.resultCount + 1 != CCGlobal.adInterval) return;

        // Show an ad after some delay while on this screen
        if (!adShown) {
            adTimer += CCPUB.getDeltaTime_H(1);
            if (adTimer >= 60f) {
                FyAdControler.showInterstitialAd();
                CCGlobal.resultCount++;
                adShown = true;
            }
        }
    }
}
