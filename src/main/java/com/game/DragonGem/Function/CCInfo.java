package com.game.DragonGem.Function;

import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Data.CCTBL;
import com.rabbit.gbd.Gbd;

// CCInfo - HUD display and score logic

public class CCInfo {
    public static void Main() { // Info - HUD
        // State 10 draws no HUD at all.
        if(CCGlobal.gameState == 10) return;
        Gbd.canvas.writeSprite(122, 0, 0, 3);
        drawStageLabel();
        drawScoreBar();
        drawTargetScore();
    }
    
    public static void transferScore() {
        // Moves pending score into the shown score a step per frame, so the counter rolls up
        // rather than jumping.
        int step = CCPUB.getCountSpeed(0, CCGlobal.scoreToAdd);
        CCGlobal.score += step;
        CCGlobal.scoreToAdd -= step;
    }
    
    /**
     * Flushes all pending score at once, leaving scoreToAdd at zero.
     */
    public static void CountScoreB() {
        CCGlobal.score += CCGlobal.scoreToAdd;
        CCGlobal.scoreToAdd = 0;
    }
    
    public static void drawTargetScore() {
        Gbd.canvas.writeSprite(124, 327, 28, 4);
        Gbd.canvas.writeSprite(126, 327, 18, 4);
        CCPUB.ShowNum(CCGlobal.bestScore, 327, 34, 13, 1, 5, CCTBL.hudDigits, 4);
    }
    
    public static void drawScoreBar() {
        // The score is advanced here, so it only rolls up while the HUD is drawn.
        transferScore();
        Gbd.canvas.writeSprite(124, 184, 28, 4);
        Gbd.canvas.writeSprite(127, 184, 18, 4);
        CCPUB.ShowNum(CCGlobal.score, 184, 34, 13, 1, 5, CCTBL.hudDigits, 4);
    }
    
    public static void drawStageLabel() {
        Gbd.canvas.writeSprite(123, 58, 28, 4);
        Gbd.canvas.writeSprite(125, 58, 18, 4);
        // Chapter digit picks hudDigits[world]; for example chapter 3 uses entry 3, and entry
        // 10 is drawn next to it.
        Gbd.canvas.writeSprite(CCTBL.hudDigits[(CCGlobal.world - 1) + 1], 34, 34, 4);
        Gbd.canvas.writeSprite(CCTBL.hudDigits[10], 48, 34, 4);
        // The stage is shown 1-based, stage 0 as 1.
        CCPUB.ShowNum(CCGlobal.stage + 1, 64, 34, 13, 2, 1, CCTBL.hudDigits, 4);
    }
}
