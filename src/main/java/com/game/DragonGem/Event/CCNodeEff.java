/*
 * Runs short-lived visual effects from a fixed pool of CCNodeEff slots. spawn claims the first
 * free slot, fills its fields, binds it to node slot index plus 90 of the shared node pool, and
 * gives that node frame tables, timing tables and a depth chosen by effect type. On the first
 * update after a spawn, initByType sets motion or scale for that type. Each later update
 * dispatches on effectType to a routine that moves, scales or fades the node, or draws sprites and
 * numbers itself. Several routines step a state machine kept in the node's mSequence. finish frees
 * the slot and recycles the node once a routine's end condition is met.
 */
package com.game.DragonGem.Event;

import android.view.MotionEvent;

import com.game.DragonGem.CCGameRenderer;
import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Data.CCTBL;
import com.game.DragonGem.Function.CCMedia;
import com.game.DragonGem.Function.CCPUB;
import com.game.DragonGem.Function.CCProgressBar;
import com.game.DragonGem.Function.CCRate;
import com.game.DragonGem.Game.CCMaze;
import com.game.DragonGem.Game.CCStar;
import com.rabbit.gbd.Gbd;

public class CCNodeEff implements CCNodeFun {

	/**
	 * Jump tables for effect type 11: one entry is picked at random from each table and multiplied
	 * by 60 in initByType. For example, index 2 gives velX 60, velY -300 and accY 840.
	 */
	public static final float[] randomJumpX = { -1, -1.5f, 1, 1.5f, +0 };
	public static final float[] randomJumpY = { 4, 4.5f, 5, 5.5f, 6 };
	public static final float[] randomAccY = { 12, 13, 14, 15, 16 };
	public final float spinAngle = 300;
	/**
	 * Step tables for effect type 2, picked at random in initRandomMotion; spinSteps becomes the
	 * signed per-update rotation rate stored in speed.
	 */
	public static final float velXSteps[] = { 1, 1.2f, 1.4f, 1.6f, 1.8f };
	public static final float velYSteps[] = { 4.5f, 5, 5.5f, 6, 6.5f };
	public static final float accYSteps[] = { 7.5f, 8, 8.5f, 9, 9.5f };
	public static final float spinSteps[] = { 5, 6, 7, 8, 9 };
	/**
	 * Orbit radius per animation frame for type 4, read as orbitRadii[frameIndex - 1]. The radius
	 * shrinks from 180 to 0, so the sprite closes in on its node position as frames advance.
	 */
	public static final int orbitRadii[] = { 180, 90, 30, 10, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Chosen by spawn; selects the sprite tables in assignSprites, the setup in initByType and the
	 * per-update routine in updateByType.
	 */
	public int effectType;
	public float posX;
	public float posY;
	/**
	 * Meaning depends on the type: sprite id for 2, sequence index for 7, first slot for 5 and 6,
	 * cell column for 12, displayed number for 15 and 16, and an elapsed counter for 14.
	 */
	public int value;
	/**
	 * Also type-dependent: last slot for 5 and 6, cell row for 12. launchBurst flips its sign when
	 * the burst goes left.
	 */
	public int target;
	/**
	 * Reset to 0 by spawn. It holds the rotation step for types 2 and 7 and the drawn scale for
	 * type 17, whose countdown relies on the 0 start.
	 */
	public float speed;
	public boolean started;
	public CCNode mNode;
	public CCNode[] nodePool;
	public CCNodeEff[] effectPool;
	
	/**
	 * False marks the slot as free for spawn; only spawn sets it true and only finish sets it
	 * false.
	 */
	public boolean mIsVisible;

	/**
	 * Frame and timing tables handed to CCNode.setFrames and setTimings. Each set holds one row
	 * per animation sequence, and each timing row has eight entries.
	 */
	public static final int[] frames436 = { 436, 436, 436, 436, 436, 436, 436, 436 };
	public static final int[][] frames436Set = { frames436, frames436 };
	public static final int[][] params436 = { { 0, 0, 0, 0, 0, 0, 32768, 5 }, { 0, 0, 0, 0, 0, 0, 10922, 8 } };
	/**
	 * A single -1 frame. Type 2 uses it because updateRising writes mSpriteId from value each
	 * update instead of using the table.
	 */
	public static final int[] singleFrame = { -1 };
	public static final int[][] singleFrameSet = { singleFrame, singleFrame };
	public static final int[][] singleParams = { { 0, 0, 0, 0, 0, 0, 10922, 1 } };
	public static final int[] frames255 = { 255, 256, 257, 258, 259, 260, 261, 262, 263, 264, 265, 266, 267, 268 };
	public static final int[][] frames255Set = { frames255 };
	public static final int[][] params255 = { { 0, 0, 0, 0, 0, 0, 4369, 14 } };
	public static final int[] frames284 = { 284, 285, 286, 287, 288, 289, 290, 291, 292, 293, 294 };
	public static final int[][] frames284Set = { frames284 };
	public static final int[][] params284 = { { 0, 0, 0, 0, 0, 0, 3276, 11 } };
	/**
	 * Placeholder frames for types 5 and 6. Their sprites are drawn directly from rowFrames171 and
	 * columnFrames203, so the node only supplies timing and the frame counter.
	 */
	public static final int[] emptyFrames10 = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	public static final int[][] emptyFrames10Set = { emptyFrames10 };
	public static final int[][] params10 = { { 0, 0, 0, 0, 0, 0, 3276, 8 } };
	/**
	 * Four animation rows of eight slots each. drawRowSprites picks the row by mFrameIndex % 4 and
	 * the column by slot, so target must stay at or below 7.
	 */
	public static final int[][] rowFrames171 = { { 171, 175, 179, 183, 187, 191, 195, 199 },
			{ 172, 176, 180, 184, 188, 192, 196, 200 }, { 173, 177, 181, 185, 189, 193, 197, 201 },
			{ 174, 178, 182, 186, 190, 194, 198, 202 } };
	public static final int[] emptyFrames10b = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	public static final int[][] emptyFrames10bSet = { emptyFrames10b };
	public static final int[][] params10b = { { 0, 0, 0, 0, 0, 0, 3276, 10 } };
	/**
	 * Four animation rows of ten slots for drawColumnSprites, so target must stay at or below 9.
	 */
	public static final int[][] columnFrames203 = { { 203, 204, 205, 206, 207, 208, 209, 210, 211, 212 },
			{ 213, 214, 215, 216, 217, 218, 219, 220, 221, 222 },
			{ 223, 224, 225, 226, 227, 228, 229, 230, 231, 232 },
			{ 233, 234, 235, 236, 237, 238, 239, 240, 241, 242 } };
	public static final int[] frames363 = { 363, 363, 363, 363 };
	public static final int[] frames364 = { 364, 364, 364, 364 };
	public static final int[] frames365 = { 365, 365, 365, 365 };
	public static final int[][] frames363Set = { frames363, frames364, frames365 };
	public static final int[][] params363Set = { { 0, 0, 0, 0, 0, 0, 3276, 4 }, { 0, 0, 0, 0, 0, 0, 3276, 4 },
			{ 0, 0, 0, 0, 0, 0, 3276, 4 } };
	public static final int[] frames367 = { 367, 368, 369, 370, 371, 372, 373, 374, 375, 376, 377, 378 };
	public static final int[][] frames367Set = { frames367 };
	public static final int[][] params367 = { { 0, 0, 0, 0, 0, 0, 3276, 12 } };
	public static final int[] frames382 = { 382, 383, 384, 385, 386, 387, 388, 389, 390, 391 };
	public static final int[][] frames382Set = { frames382 };
	public static final int[][] params382 = { { 0, 0, 0, 0, 0, 0, 4369, 10 } };
	public static final int[] frames392 = { 392, 393, 394, 395, 396, 397, 398, 399, 400, 401 };
	public static final int[][] frames392Set = { frames392 };
	public static final int[][] params392 = { { 0, 0, 0, 0, 0, 0, 3276, 10 } };
	public static final int[] frames402 = { 402, 403, 404, 405, 406 };
	public static final int[][] frames402Set = { frames402 };
	public static final int[][] params402 = { { 0, 0, 0, 0, 0, 0, 6553, 5 } };
	public static final int[] frames407 = { 407, 407, 407, 407, 407, 407 };
	public static final int[][] frames407Set = { frames407, frames407, frames407, frames407 };
	public static final int[][] params407 = { { 0, 0, 0, 0, 0, 0, 65536, 1 }, { 0, 0, 0, 0, 0, 0, 65536, 1 },
			{ 0, 0, 0, 0, 0, 0, 65536, 1 } };
	public static final int[] frames407b = { 407, 407 };
	public static final int[][] frames407bSet = { frames407b, frames407b, frames407b, frames407b };
	public static final int[][] params407b = { { 0, 0, 0, 0, 0, 0, 65536, 1 }, { 0, 0, 0, 0, 0, 0, 65536, 1 },
			{ 0, 0, 0, 0, 0, 0, 65536, 2 } };
	public static final int[] frames575 = { 575 };
	public static final int[][] frames575Set = { frames575, frames575, frames575, frames575 };
	public static final int[][] params575 = { { 0, 0, 0, 0, 0, 0, 8192, 1 }, { 0, 0, 0, 0, 0, 0, 8192, 1 },
			{ 0, 0, 0, 0, 0, 0, 8192, 1 }, { 0, 0, 0, 0, 0, 0, 8192, 1 } };
	public static final int[] emptyFrames10c = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	public static final int[][] emptyFrames10cSet = { emptyFrames10c, emptyFrames10c, emptyFrames10c };
	public static final int[][] params15 = { { 0, 0, 0, 0, 0, 0, 3276, 10 }, { 0, 0, 0, 0, 0, 0, 4369, 10 },
			{ 0, 0, 0, 0, 0, 0, 3276, 10 } };
	public static final int[] singleSlot = { -1 };
	public static final int[][] singleSlotSet = { singleSlot, singleSlot, singleSlot };
	public static final int[][] params16 = { { 0, 0, 0, 0, 0, 0, 10922, 1 }, { 0, 0, 0, 0, 0, 0, 10922, 1 },
			{ 0, 0, 0, 0, 0, 0, 10922, 1 } };
	public static final int[] slot1 = { -1 };
	/**
	 * Sequence 1 of type 17, played after the countdown shrink in updateCountdown finishes; the
	 * leading -1 is its first frame.
	 */
	public static final int[] frames594 = { -1, 594, 595, 596, 597, 598, 599, 600, 601, 602, 603 };
	public static final int[] slot2 = { -1 };
	public static final int[][] slotSet17 = { slot1, frames594, slot2 };
	public static final int[][] paramsSet17 = { { 0, 0, 0, 0, 0, 0, 3276, 1 }, { 0, 0, 0, 0, 0, 0, 3276, 10 },
			{ 0, 0, 0, 0, 0, 0, 3276, 1 } };
	public static final int[] frames604 = { 604, 605, 606, 607, 608, 609, 610, 611 };
	public static final int[][] frames604Set = { frames604 };
	public static final int[][] params604 = { { 0, 0, 0, 0, 0, 0, 3276, 8 } };

	/**
	 * Starts invisible, so the slot counts as free for spawn. nodes must be the shared pool that
	 * getNode offsets by 90.
	 */
	public CCNodeEff(CCNode[] nodes, CCNodeEff[] effs, CCNode mNode) {
		this.mNode = mNode;
		nodePool = nodes;
		effectPool = effs;
		mIsVisible = false;
	}

	/**
	 * Called once per update for an active effect; all logic, including the deferred
	 * initialisation, runs through updateByType.
	 */
	@Override
	public void update(float delta) {
		updateByType();
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
	}

	/**
	 * Type 4. Fixes rotation at 300 and places the sprite on a 300-degree ray from the node. For
	 * frame 1 the radius is 180, giving an offset of about (90, -155.9). Frame 0 is skipped
	 * because it would index orbitRadii at -1.
	 */
	public final void rotateOrbit() {
		mNode.mRotation = 300;
		if (mNode.mFrameIndex >= 1) {
			mNode.mOffsetX = (float) (Math.cos(CCPUB.AngleToRadian(spinAngle)) * orbitRadii[mNode.mFrameIndex - 1]);
			mNode.mOffsetY = (float) (Math.sin(CCPUB.AngleToRadian(spinAngle)) * orbitRadii[mNode.mFrameIndex - 1]);
		}
		if (mNode.isAnimEnded()) {
			finish();
		}
	}

	/**
	 * Type 5. Draws slots value through target inclusive in one horizontal line at x 240 and the
	 * node's y. If value exceeds target, nothing is drawn, but the effect still ends with the
	 * animation.
	 */
	public final void drawRowSprites() {
		// Called every update while the effect is alive, not only once.
		CCPUB.setPauseSCR();
		for (int slot = value; slot <= target; slot++) {
			Gbd.canvas.writeSprite(rowFrames171[mNode.mFrameIndex % 4][slot], 240, mNode.mYVal, mNode.mDepth);
		}
		if (mNode.isAnimEnded()) {
			finish();
		}
	}

	/**
	 * Type 6. Vertical counterpart of drawRowSprites: slots value through target of one animation
	 * row are drawn at the node's x and a fixed y of 370.
	 */
	public final void drawColumnSprites() {
		CCPUB.setPauseSCR();
		for (int slot = value; slot <= target; slot++) {
			Gbd.canvas.writeSprite(columnFrames203[mNode.mFrameIndex % 4][slot], mNode.mXVal, 370, mNode.mDepth);
		}
		if (mNode.isAnimEnded()) {
			finish();
		}
	}

	/**
	 * Type 16 score popup. It rises each update, grows from the scale 0 set in initByType up to
	 * 1.5, settles back to 1, then fades. It draws two lines centred on the node: sprites 581 and
	 * 582 with value, then sprite 583 with value times 50. For example, value 3 shows 3 and 150.
	 */
	public final void drawScorePopup() {
		mNode.mYVal -= CCPUB.getDeltaTime_H(1);
		switch (mNode.mSequence) {
		case 0:
			mNode.mScaleY += CCPUB.getDeltaTime_H(0.08f);
			if (mNode.mScaleY > 1.5f) {
				mNode.mScaleY = 1.5f;
				mNode.setSequence(1, 0);
			}
			break;
		case 1:
			mNode.mScaleY -= CCPUB.getDeltaTime_H(0.08f);
			if (mNode.mScaleY < 1) {
				mNode.mScaleY = 1;
				mNode.setSequence(2, 0);
			}
			break;
		case 2:
			mNode.mAlpha -= CCPUB.getDeltaTime_H(0.02f);
			if (mNode.mAlpha < 0) {
				mNode.mAlpha = 0;
				// Returning here skips drawing at alpha 0 on the update that frees the slot.
				finish();
				return;
			}
			break;
		}
		mNode.mScaleX = mNode.mScaleY;
		// Centring offset is half of a 140-unit line scaled with the popup. At scale 1.5 the
		// offset is 105, so sprite 582 lands at x + 142.5 - 105 = x + 37.5.
		float popupWidth = 140 * mNode.mScaleY;
		float offset = popupWidth / 2;
		Gbd.canvas.writeSprite(581, mNode.mXVal + 0 * mNode.mScaleX - offset, mNode.mYVal, mNode.mDepth, 1, 1, 1, mNode.mAlpha,
				mNode.mScaleX, mNode.mScaleY, 0, false, false);
		Gbd.canvas.writeSprite(582, mNode.mXVal + 95 * mNode.mScaleX - offset, mNode.mYVal, mNode.mDepth, 1, 1, 1, mNode.mAlpha,
				mNode.mScaleX, mNode.mScaleY, 0, false, false);
		CCPUB.ShowNumScale(value, mNode.mXVal + 110 * mNode.mScaleX - offset, mNode.mYVal, 20, 1, 1, CCTBL.popupDigits, mNode.mDepth,
				mNode.mAlpha, mNode.mScaleY, -1);
		float scoreBoxWidth = 100 * mNode.mScaleY;
		float scoreOffset = scoreBoxWidth / 2;
		// The second line sits 25 units below the first, scaled with the popup.
		float yPos = (mNode.mYVal + 25 * mNode.mScaleY);
		Gbd.canvas.writeSprite(583, mNode.mXVal + 0 * mNode.mScaleX - scoreOffset, yPos, mNode.mDepth, 1, 1, 1, mNode.mAlpha,
				mNode.mScaleX, mNode.mScaleY, 0, false, false);
		CCPUB.ShowNumScale(value * 50, mNode.mXVal + 20 * mNode.mScaleX - scoreOffset, yPos, 20, 1, 1, CCTBL.popupDigits, mNode.mDepth,
				mNode.mAlpha, mNode.mScaleY, -1);
	}

	/**
	 * Type 7. Starts a random ballistic arc. For example, Random(10) returning 3 gives a base velX
	 * of 60 * 1.3 = 78 before delta-time scaling. A coin flip mirrors the arc to the left and
	 * negates target. speed takes a random value of 1 or more and becomes the per-update rotation
	 * in updateFall.
	 */
	public final void launchBurst() {
		float velX = 60 * (1.0f + (float) CCPUB.Random(10) / 10);
		float velY = 60 * (4.0f + (float) CCPUB.Random(10) / 10);
		float accY = 60 * (8.0f + (float) CCPUB.Random(10) / 10);
		speed = CCPUB.Random(4) + 1.0f;
		mNode.mVelX = CCPUB.getDeltaTime_H(velX);
		if (CCPUB.Random(2) == 1) {
			target = -target;
			mNode.mVelX = -CCPUB.getDeltaTime_H(velX);
		}
		mNode.mVelY = -CCPUB.getDeltaTime_H(velY);
		mNode.mAccY = CCPUB.getDeltaTime_H(accY);
		// value is passed as the sequence index, and frames363Set has three rows. The two physics
		// flags are set here, unlike initRandomMotion, which clears them.
		mNode.setSequence(value, CCNode.STATUS_PHYSICS_X_FLAG | CCNode.STATUS_PHYSICS_Y_FLAG);
	}

	/**
	 * Runs once per spawn, from the first updateByType call, because spawn resets started to
	 * false. Types without a case keep the state that spawn and assignSprites set.
	 */
	public final void initByType() {
		started = true;
		switch (effectType) {
		case 2:
			initRandomMotion();
			break;
		case 7:
			launchBurst();
			break;
		case 11:
			// These velocities are not passed through getDeltaTime_H, unlike those of types 2 and
			// 7.
			mNode.mVelX = 60 * randomJumpX[CCPUB.Random(5)];
			mNode.mVelY = -60 * randomJumpY[CCPUB.Random(5)];
			mNode.mAccY = 60 * randomAccY[CCPUB.Random(5)];
			// Starts the animation on a random frame, so updateSpriteCycle shows a random sprite
			// of the five in frames402.
			mNode.mFrameIndex = CCPUB.Random(5);
			mNode.mStatus |= CCNode.STATUS_ANIM_FLAG;
			break;
		case 15:
			mNode.mScaleX = 0;
			mNode.mScaleY = 0;
			break;
		case 16:
			mNode.mScaleX = 0;
			mNode.mScaleY = 0;
			break;
		case 17:
			value = 7;
			break;
		case 18:
			// Aims at the point (240, 680) with speed 300 split into integer x and y parts. From
			// (240, 380) the angle is pi/2, giving velX 0 and velY 300. updateDrop ends the effect
			// once y passes 680.
			double dropAngle = Math.atan2(680 - mNode.mYVal, 240 - mNode.mXVal);
			mNode.mVelX = (int) (Math.cos(dropAngle) * 5 * 60);
			mNode.mVelY = (int) (Math.sin(dropAngle) * 5 * 60);
			break;
		}
	}

	/**
	 * Claims the first invisible slot and sets it up. If every allowed slot is busy, the request
	 * is dropped without notice. For types listed in leavesTopSlotsFree, the last ten slots are
	 * never searched.
	 */
	public void spawn(int effectType, int x, int y, int val1, int val2) {
		int poolSize = effectPool.length;
		if (leavesTopSlotsFree(effectType)) {
			poolSize -= 10;
		}
		for (int i = 0; i < poolSize; i++) {
			if (effectPool[i].mIsVisible == false) {
				effectPool[i].mIsVisible = true;
				effectPool[i].started = false;
				effectPool[i].effectType = effectType;
				effectPool[i].posX = x;
				effectPool[i].posY = y;
				effectPool[i].value = val1;
				effectPool[i].target = val2;
				effectPool[i].speed = 0;
				// Slot i always pairs with node i + 90. The effect is registered as that node's
				// listener so the node drives its updates.
				effectPool[i].mNode = getNode(i);
				getNode(i).activate(x, y, 0);
				getNode(i).setListener(effectPool[i]);
				assignSprites(effectType, i);
				break;
			}
		}
	}

	/**
	 * Type 2. Picks random launch values from the step tables and gives the velocity and rotation
	 * the same random direction. It clears both physics flags and sets only the animation flag.
	 */
	public final void initRandomMotion() {
		float velX = 60 * velXSteps[CCPUB.Random(5)];
		float velY = 60 * velYSteps[CCPUB.Random(5)];
		float accY = 60 * accYSteps[CCPUB.Random(5)];
		float spin = spinSteps[CCPUB.Random(5)];
		if (CCPUB.Random(2) == 1) {
			speed = spin;
			mNode.mVelX = CCPUB.getDeltaTime_H(velX);
		} else {
			speed = -spin;
			mNode.mVelX = -CCPUB.getDeltaTime_H(velX);
		}
		mNode.mVelY = -CCPUB.getDeltaTime_H(velY);
		mNode.mAccY = CCPUB.getDeltaTime_H(accY);
		mNode.mStatus &= ~(CCNode.STATUS_PHYSICS_X_FLAG | CCNode.STATUS_PHYSICS_Y_FLAG);
		mNode.mStatus |= CCNode.STATUS_ANIM_FLAG;
	}

	/**
	 * Type 12. Starts at scale 10 and, while spinning, shrinks by 0.1 per delta unit toward the
	 * centre of cell (value, target). At scale 1 it hands the cell to CCStar, plays sound 8 and
	 * waits for the animation to end. Going from 10 to 1 takes 90 delta units.
	 */
	public final void updateShrinkToCell() {
		switch (mNode.mSequence) {
		case 0:
			mNode.mScaleX = 10;
			mNode.mScaleY = 10;
			mNode.setSequence(1, 0);
			break;
		case 1:
			mNode.mRotation += CCPUB.getDeltaTime_H(4);
			mNode.mScaleX -= CCPUB.getDeltaTime_H(0.1f);
			if (mNode.mScaleX < 1) {
				mNode.mScaleX = 1;
				CCPUB.setSceneDash();
				// Runs once, at the moment the shrink completes, because the sequence moves on to
				// 2 right after.
				CCStar.setJewelsStar(target, value, 0);
				mNode.setSequence(2, 0);
				CCMedia.PlaySound(8);
			}
			mNode.mScaleY = mNode.mScaleX;
			// value is used as the column and target as the row of the destination cell.
			int cellX = CCMaze.getCell_CX(value);
			int cellY = CCMaze.getCell_CY(target);
			mNode.mXVal += CCPUB.getOffset(mNode.mXVal, cellX, CCPUB.getDeltaTime_H(5));
			mNode.mYVal += CCPUB.getOffset(mNode.mYVal, cellY, CCPUB.getDeltaTime_H(5));
			break;
		case 2:
			if (mNode.isAnimEnded()) {
				finish();
			}
			break;
		}
	}

	/**
	 * Type 13. Triggers the scene dash once, then grows to scale 8 while spinning toward (240,
	 * 400). It then keeps growing slowly and fades. When its animation ends, it switches the game
	 * state, choosing by CCRate.chkRateCondition, and frees the slot.
	 */
	public final void updateFade() {
		switch (mNode.mSequence) {
		case 0:
			CCPUB.setSceneDash();
			mNode.setSequence(1, 0);
			break;
		case 1:
			mNode.mRotation += CCPUB.getDeltaTime_H(4);
			mNode.mScaleX += CCPUB.getDeltaTime_H(0.1f);
			if (mNode.mScaleX > 8) {
				mNode.mScaleX = 8;
				mNode.setSequence(2, 0);
			}
			mNode.mXVal += CCPUB.getOffset(mNode.mXVal, 240, CCPUB.getDeltaTime_H(5));
			mNode.mYVal += CCPUB.getOffset(mNode.mYVal, 400, CCPUB.getDeltaTime_H(5));
			break;
		case 2:
			mNode.mRotation += CCPUB.getDeltaTime_H(2);
			mNode.mScaleX += CCPUB.getDeltaTime_H(0.05f);
			mNode.mAlpha -= CCPUB.getDeltaTime_H(0.021f);
			// Clamped so alpha cannot go negative while the animation is still running.
			if (mNode.mAlpha < 0)
				mNode.mAlpha = 0;
			if (mNode.isAnimEnded()) {
				if (CCRate.chkRateCondition()) {
					CCPUB.setGameState(13);
				} else {
					CCPUB.setGameState(10);
				}
				finish();
			}
			break;
		}
		mNode.mScaleY = mNode.mScaleX;
	}

	/**
	 * Type 1. Slides right until x reaches 180, holds there until the animation ends, then slides
	 * left. Past x -80 it sets game state 6 and frees the slot. The two stage digits are drawn
	 * mirrored at 480 - x each update, including the final one.
	 */
	public final void updateStageSlide() {
		switch (mNode.mSequence) {
		case 0:
			mNode.mXVal += CCPUB.getDeltaTime_H(15);
			if (mNode.mXVal > 180)
				mNode.mXVal = 180;
			if (mNode.isAnimEnded())
				mNode.setSequence(1, 0);
			break;
		case 1:
			mNode.mXVal -= CCPUB.getDeltaTime_H(15);
			if (mNode.mXVal < -80) {
				CCPUB.setGameState(6);
				finish();
			}
			break;
		}
		posX = mNode.mXVal;
		posY = mNode.mYVal;
		int stage = CCGlobal.stage;
		// Shows the one-based stage as two digits: stage 0 gives 0 and 1, and stage 11 gives 1 and
		// 2. Beyond 99 only the last two digits remain, because of % 10.
		int tens = (stage + 1) / 10 % 10;
		int ones = (stage + 1) % 10;
		if (stage + 1 < 10) {
			tens = 0;
		}
		Gbd.canvas.writeSprite(CCTBL.stageDigits[tens], 480 - posX + 0, posY, 4);
		Gbd.canvas.writeSprite(CCTBL.stageDigits[ones], 480 - posX + 40, posY, 4);
	}

	/**
	 * Sets the frame tables, timing tables and draw depth for the node at slotIdx. The default
	 * depth is 4, raised by one for types 1, 4, 5 and 6 and set outright for types 12 to 18.
	 */
	public final void assignSprites(int effectType, int slotIdx) {
		getNode(slotIdx).mDepth = 4;
		switch (effectType) {
		case 1:
			getNode(slotIdx).setFrames(frames436Set);
			getNode(slotIdx).setTimings(params436);
			getNode(slotIdx).mDepth++;
			break;
		case 2:
			getNode(slotIdx).setFrames(singleFrameSet);
			getNode(slotIdx).setTimings(singleParams);
			break;
		case 3:
			getNode(slotIdx).setFrames(frames255Set);
			getNode(slotIdx).setTimings(params255);
			break;
		case 4:
			getNode(slotIdx).setFrames(frames284Set);
			getNode(slotIdx).setTimings(params284);
			getNode(slotIdx).mDepth++;
			break;
		case 5:
			getNode(slotIdx).setFrames(emptyFrames10Set);
			getNode(slotIdx).setTimings(params10);
			getNode(slotIdx).mDepth++;
			break;
		case 6:
			getNode(slotIdx).setFrames(emptyFrames10bSet);
			getNode(slotIdx).setTimings(params10b);
			getNode(slotIdx).mDepth++;
			break;
		case 7:
			getNode(slotIdx).setFrames(frames363Set);
			getNode(slotIdx).setTimings(params363Set);
			break;
		case 8:
			getNode(slotIdx).setFrames(frames367Set);
			getNode(slotIdx).setTimings(params367);
			break;
		case 9:
			getNode(slotIdx).setFrames(frames382Set);
			getNode(slotIdx).setTimings(params382);
			break;
		case 10:
			getNode(slotIdx).setFrames(frames392Set);
			getNode(slotIdx).setTimings(params392);
			break;
		case 11:
			getNode(slotIdx).setFrames(frames402Set);
			getNode(slotIdx).setTimings(params402);
			break;
		case 12:
			getNode(slotIdx).setFrames(frames407Set);
			getNode(slotIdx).setTimings(params407);
			getNode(slotIdx).mDepth = 6;
			break;
		case 13:
			getNode(slotIdx).setFrames(frames407bSet);
			getNode(slotIdx).setTimings(params407b);
			getNode(slotIdx).mDepth = 6;
			break;
		case 14:
			getNode(slotIdx).setFrames(frames575Set);
			getNode(slotIdx).setTimings(params575);
			getNode(slotIdx).mDepth = 5;
			break;
		case 15:
			getNode(slotIdx).setFrames(emptyFrames10cSet);
			getNode(slotIdx).setTimings(params15);
			getNode(slotIdx).mDepth = 4;
			break;
		case 16:
			getNode(slotIdx).setFrames(singleSlotSet);
			getNode(slotIdx).setTimings(params16);
			getNode(slotIdx).mDepth = 5;
			break;
		case 17:
			getNode(slotIdx).setFrames(slotSet17);
			getNode(slotIdx).setTimings(paramsSet17);
			getNode(slotIdx).mDepth = 6;
			break;
		case 18:
			getNode(slotIdx).setFrames(frames604Set);
			getNode(slotIdx).setTimings(params604);
			getNode(slotIdx).mDepth = 5;
			break;
		}
	}

	/**
	 * Type 14. Opens the node's height from 0 toward 1 while value counts elapsed time up to 128,
	 * then closes it. Below 0 it frees the slot. If the game state is 6 at that point, it posts
	 * message 40, 57, 0 to the renderer queue.
	 */
	public final void updateCollapse() {
		switch (mNode.mSequence) {
		case 0:
			mNode.mScaleY = 0;
			value = 0;
			mNode.setSequence(1, 0);
			break;
		case 1:
			mNode.mScaleY += CCPUB.getOffset(mNode.mScaleY, 1, CCPUB.getDeltaTime_H(0.05f));
			value += CCPUB.getDeltaTime_H(1);
			// Sequence 2 has no case here, so the jump goes straight to 3.
			if (value >= 128)
				mNode.setSequence(3, 0);
			break;
		case 3:
			mNode.mScaleY -= CCPUB.getDeltaTime_H(0.05f);
			if (mNode.mScaleY < 0) {
				finish();
				if (CCGlobal.gameState == 6)
					CCGameRenderer.msgQueue.addMsg(40, 57, 0);
			}
			break;
		}
	}

	// These effect types keep the last 10 pool slots free for the others.
	public final boolean leavesTopSlotsFree(int effectType) {
		switch (effectType) {
		case 2:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 15:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Entry point for every update. While the game state is 9, sprite id -1 is written and no
	 * per-type logic runs, so the effect neither moves nor finishes. posX and posY are refreshed
	 * from the node before dispatch.
	 */
	public final void updateByType() {
		if (!started)
			initByType();
		if (CCGlobal.gameState == 9) {
			mNode.mSpriteId = -1;
			return;
		}
		posX = mNode.mXVal;
		posY = mNode.mYVal;
		switch (effectType) {
		case 1:
			updateStageSlide();
			break;
		case 2:
			updateRising();
			break;
		case 3:
			if (mNode.isAnimEnded()) {
				finish();
			}
			break;
		case 4:
			rotateOrbit();
			break;
		case 5:
			drawRowSprites();
			break;
		case 6:
			drawColumnSprites();
			break;
		case 7:
			updateFall();
			break;
		case 8:
			updateIdleWait();
			break;
		case 9:
			updateWaitEnd();
			break;
		case 10:
			updateIdleEnd();
			break;
		case 11:
			updateSpriteCycle();
			break;
		case 12:
			updateShrinkToCell();
			break;
		case 13:
			updateFade();
			break;
		case 14:
			updateCollapse();
			break;
		case 15:
			updateBounce();
			break;
		case 16:
			drawScorePopup();
			break;
		case 17:
			updateCountdown();
			break;
		case 18:
			updateDrop();
			break;
		}
	}

	/**
	 * Type 17. speed serves as the drawn scale of sprite 489. It starts at 7 on the first update,
	 * shrinks by 0.4 per delta unit to 1, then plays sound 8 and moves on to the animation
	 * sequences. It never calls finish.
	 */
	public final void updateCountdown() {
		switch (mNode.mSequence) {
		case 0:
			// spawn resets speed to 0, which is how the first update is detected.
			if (speed == 0) {
				speed = 7;
			} else {
				speed -= CCPUB.getDeltaTime_H(0.4f);
				if (speed < 1) {
					speed = 1;
					mNode.setSequence(1, 0);
					CCMedia.PlaySound(8);
				}
			}
			break;
		case 1:
			if (mNode.isAnimEnded())
				mNode.setSequence(2, 0);
			break;
		}
		Gbd.canvas.writeSprite(489, mNode.mXVal, mNode.mYVal, mNode.mDepth + 1, 1, 1, 1, 1, speed, speed, 0, false, false);
	}

	/**
	 * Type 15 floating number. It grows from the scale 0 set in initByType to 1 at full alpha,
	 * holds until the animation ends, then fades out and frees the slot. The drawn digit height
	 * follows the scale, 12 * scaleY.
	 */
	public final void updateBounce() {
		switch (mNode.mSequence) {
		case 0:
			mNode.mScaleY += CCPUB.getDeltaTime_H(0.05f);
			if (mNode.mScaleY >= 1) {
				mNode.mScaleY = 1;
				mNode.setSequence(1, 0);
			}
			mNode.mAlpha = 1;
			break;
		case 1:
			if (mNode.isAnimEnded())
				mNode.setSequence(2, 0);
			break;
		case 2:
			mNode.mAlpha -= CCPUB.getDeltaTime_H(0.05f);
			if (mNode.mAlpha <= 0) {
				mNode.mAlpha = 0;
				finish();
			}
			break;
		}
		mNode.mScaleX = mNode.mScaleY;
		// Rises by 0.5 per delta unit in every sequence, including while fading.
		mNode.mYVal -= CCPUB.getDeltaTime_H(0.5f);
		CCPUB.ShowNumScale(value, mNode.mXVal, mNode.mYVal, (int) (12 * mNode.mScaleY), 1, 5, CCTBL.floatScoreDigits, mNode.mDepth, mNode.mAlpha, mNode.mScaleY,
				-1);
	}

	/**
	 * Type 2. Shows sprite value and turns by the signed spin chosen in initRandomMotion until the
	 * node passes y 850.
	 */
	public final void updateRising() {
		mNode.mSpriteId = value;
		mNode.mRotation += CCPUB.getDeltaTime_H(speed);
		if (mNode.mYVal > 850)
			finish();
	}

	public final void updateIdleWait() {
		if (mNode.isAnimEnded())
			finish();
	}

	/**
	 * Type 7. Rotates by the raw speed each update, not scaled by delta time, and ends below y
	 * 800.
	 */
	public final void updateFall() {
		mNode.mRotation += speed;
		if (mNode.mYVal > 800)
			finish();
	}

	public final void updateIdleEnd() {
		if (mNode.isAnimEnded())
			finish();
	}

	// Effect nodes start at index 90 of the shared node pool.
	public CCNode getNode(int idx) {
		// nodePool therefore needs at least 90 + effectPool.length entries.
		return nodePool[idx + 90];
	}

	/**
	 * Type 11. Mirrors the current animation frame of sequence 0 into mSpriteId, and ends once the
	 * node passes y 850.
	 */
	public final void updateSpriteCycle() {
		mNode.mSpriteId = mNode.mFrames[0][mNode.mFrameIndex];
		if (mNode.mYVal > 850)
			finish();
	}

	public final void updateWaitEnd() {
		if (mNode.isAnimEnded())
			finish();
	}

	/**
	 * Type 18. Spins as it flies toward y 680. Past 630 it loses 0.1 alpha per update, not scaled
	 * by delta time. Past 680 it submits the price time through CCProgressBar and ends.
	 */
	public final void updateDrop() {
		mNode.mRotation += CCPUB.getDeltaTime_H(3.0f);
		if (mNode.mYVal > 630) {
			mNode.mAlpha -= 0.1f;
			if (mNode.mAlpha < 0) {
				mNode.mAlpha = 0;
			}
		}
		if (mNode.mYVal > 680) {
			CCProgressBar.PriceTimeSubmit();
			finish();
		}
	}

	/**
	 * Frees this slot for spawn and releases its node. Every routine that ends calls this.
	 */
	public final void finish() {
		mIsVisible = false;
		mNode.recycle();
	}

}
