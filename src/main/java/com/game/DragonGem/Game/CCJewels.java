/*
 * Each jewel keeps a grid position, a type, a mode, an effect number and a sway timer, and mirrors
 * them onto its node in CCNodeObj.jewels. Main runs once per tick. It counts the timer down,
 * pushes the state to the node and reads back the vanished flag, then draws any effect overlay
 * sprites on top. getY adds the sway offset taken from the timer, so the node and the overlays
 * move together. resetTimer starts a sway, and setType changes the type, clears the effect and
 * tells the node.
 */
package com.game.DragonGem.Game;

import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Event.CCNodeObj;
import com.game.DragonGem.Function.CCPUB;
import com.rabbit.gbd.Gbd;

public class CCJewels {

    public static final int[] spawnTypes = {1, 2, 3, 4, 5, 6, 7, 8};
    public static final int[] spawnEffects = {3, 4, 2};
    public static final int[] flyFrameLimits = {3, 3, 4, 4};
    public static final int[] mFrame_Limit = {3, 3, 4, 4};

    /** 上下晃动的 Y 偏移序列，按 timer 取值 */
    public static final int[] SWAY_Y_OFFSETS = {0, -2, -4, -2, 0, -4, -8, -4, 0};

    public int landingRow;
    /** 效果 2 中精灵 253 的旋转角 */
    public float fastSpinAngle;
    /** 效果 2 中精灵 254 的旋转角 */
    public float slowSpinAngle;

    public final int frameGroupCount = 3;
    public final int swayStepCount = 9;
    public final int swayTimerMin = 0;
    /**
     * resetTimer writes this into timer; 26 / 3 = 8 selects the last entry of SWAY_Y_OFFSETS, and
     * as timer falls to 0 the index walks down to 0.
     */
    public final int swayDuration = 26;

    /** 效果 1 的动画帧，按宝石类型分行 */
    public final int[][] gemSprites = {
            {295, 296, 297, 298, 299, 300, 301, 302, 303, 304},
            {305, 306, 307, 308, 309, 310, 311, 312, 313, 314},
            {318, 319, 320, 321, 322, 323, 324, 325, 326, 327},
            {328, 329, 330, 331, 332, 333, 334, 335, 336, 337},
            {338, 339, 340, 341, 342, 343, 344, 345, 346, 347},
            {348, 349, 350, 351, 352, 353, 354, 355, 356, 357},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
    };
    /** 效果 1 按宝石类型的 Y 偏移 */
    public final int[] comboYOffsets = {0, 2, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0};
    /** 效果 3 的动画帧 */
    public final int[] addLineSprites = {163, 164, 165, 166, 167, 168, 169, 170};
    /** 效果 4 的动画帧 */
    public final int[] addTimerSprites = {155, 156, 157, 158, 159, 160, 161, 162};
    /** 效果 3、4 按宝石类型的 Y 偏移 */
    public final int[] effectYOffsets = {-1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /** 效果 2 的动画帧 */
    public final int[] FlashSprites = {243, 244, 245, 246, 247, 248, 249, 250, 251, 252};

    /** 绘制层级 */
    public final int layer = 2;

    public int state;
    /** 宝石类型，从 1 开始，用作各表的行号 */
    public int type;
    /**
     * Passed to the node each tick; mode 3 suppresses effect overlays, and modes 0 and 1 count as
     * settling.
     */
    public int mode;
    /** 在 CCNodeObj.jewels 中的索引 */
    public int nodeIndex;
    /** 特殊效果编号，0 表示无 */
    public int effect;
    /** 晃动剩余 tick */
    public int timer;
    public float posX;
    public float posY;
    /** 缩放倍率 */
    public float scale;
    /** 从节点同步的消失标志 */
    public boolean vanished;

    public CCJewels(int x, int y, int jewelType) {
        int jewelNode = CCNodeObj.jewels[0].spawn(jewelType, x, y);
        // When spawn returns -1 the constructor stops here and every field keeps its Java default,
        // so nodeIndex is 0 and scale is 0.
        if (jewelNode == -1) return;

        state = 0;
        type = jewelType;
        mode = 0;
        nodeIndex = jewelNode;
        effect = 0;
        timer = 0;
        posX = x;
        posY = y;
        scale = 1;
        vanished = false;
    }

    /**
     * Leaves every field at its default; nodeIndex is 0 until a caller assigns it.
     */
    public CCJewels() {
    }

    public void ClearNode() {
        // Only the node is hidden; this object's fields stay as they are.
        CCNodeObj.jewels[nodeIndex].hide();
    }

    public void Main() {
        // The timer is updated first so that syncNode and drawEffect use the same sway offset
        // within one tick.
        updateTimer();
        syncNode();
        drawEffect();
    }

    public final void updateTimer() {
        timer -= CCPUB.getDeltaTime_H(1);
        // Clamping at zero keeps timer / 3 from going negative, which would give a negative index
        // in getSwayOffset.
        if (timer < 0)
            timer = 0;
    }

    // 宝石状态表现
    public void drawEffect() {
        // Rows 7 and 8 of gemSprites hold only -1, and clearing the effect keeps these types from
        // drawing any overlay.
        if (type == 8 || type == 7) {
            effect = 0;
        }

        // This return comes after the clear above, so types 7 and 8 lose their effect even in mode
        // 3.
        if (mode == 3)
            return;

        if (effect == 0)
            return;

        if (effect == 1) {
            // The frame advances every 3 counts of CCGlobal.frameCount and wraps over the 10 frames. The
            // row is type - 1 because type starts at 1.
            int animTick = CCGlobal.frameCount / 3 % gemSprites[0].length;
            Gbd.canvas.writeSprite(gemSprites[type - 1][animTick], getX(), getY() + comboYOffsets[type - 1], layer, 1, 1, 1, 1, scale, scale, 1, false, false);
        }

        if (effect == 2) {
            // Each flash frame is held for 4 counts over 10 frames; for example, frameCount 45
            // gives 45 / 4 = 11, and 11 % 10 = 1, which selects sprite 244.
            int animTick = CCGlobal.frameCount / 4 % FlashSprites.length;
            Gbd.canvas.writeSprite(FlashSprites[animTick], getX(), getY(), layer, 1, 1, 1, 1, scale, scale, 1, false, false);
            // Both rings turn the same way, one three times as fast as the other, and the modulo
            // keeps each angle below 360; unlike the flash, they are drawn at scale 1.
            slowSpinAngle += CCPUB.getDeltaTime_H(0.5F);
            slowSpinAngle = slowSpinAngle % 360;
            Gbd.canvas.writeSprite(254, getX(), getY(), layer, 1, 1, 1, 1, 1, 1, slowSpinAngle, false, false);
            fastSpinAngle += CCPUB.getDeltaTime_H(1.5F);
            fastSpinAngle = fastSpinAngle % 360;
            Gbd.canvas.writeSprite(253, getX(), getY(), layer, 1, 1, 1, 1, 1, 1, fastSpinAngle, false, false);
        }

        if (effect == 4) {
            // There are 8 frames, each held for 8 counts, so the loop repeats every 64 counts; the
            // return ends the method once the overlay is drawn.
            int animTick = CCGlobal.frameCount / 8 % 8;
            // The offset is picked by type, so type 1 draws 1 pixel higher and type 2 draws 2
            // pixels lower.
            Gbd.canvas.writeSprite(addTimerSprites[animTick], getX(), getY() + effectYOffsets[type - 1], layer, 1, 1, 1, 1, 1, 1, 1, false, false);
            return;
        }

        if (effect == 3) {
            int animTick = CCGlobal.frameCount / 8 % 8;
            Gbd.canvas.writeSprite(addLineSprites[animTick], getX(), getY() + effectYOffsets[type - 1], layer, 1, 1, 1, 1, 1, 1, 1, false, false);
            return;
        }
    }

    public void syncNode() {
        CCNodeObj.jewels[nodeIndex].setup(mode, effect, getX(), getY(), scale);
        // vanished is read after setup, so it reflects the node as it stands after this tick's
        // update.
        vanished = CCNodeObj.jewels[nodeIndex].mVanished;
    }

    public final int getSwayOffset() {
        // Each offset is held for 3 timer steps; for example, timer 20 gives index 6, which is -8,
        // and timer 14 gives index 4, which is 0.
        return SWAY_Y_OFFSETS[timer / 3 % SWAY_Y_OFFSETS.length];
    }

    /**
     * mode 为 0 或 1 时返回 true
     */
    public boolean isSettling() {
        return mode == 0 || mode == 1;
    }

    /**
     * 重新开始上下晃动计时
     */
    public void resetTimer() {
        // Restarts the sway from its end of the table.
        timer = swayDuration;
    }

    /**
     * 获取宝石X坐标
     */
    public final float getX() {
        return posX;
    }

    /**
     * 获取宝石Y坐标（含晃动偏移）
     */
    public final float getY() {
        return posY + getSwayOffset();
    }

    public void setMode(int newMode) {
        mode = newMode;
    }

    public void setType(int newType) {
        // Type 8 cannot be changed, so its effect is left untouched as well.
        if (type == 8)
            return;
        type = newType;
        // Any effect is cleared on a type change, and the node receives the new type together with
        // its own index.
        effect = 0;
        CCNodeObj.jewels[nodeIndex].setType(type, nodeIndex);
    }
}
