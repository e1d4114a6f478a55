/*
 * Listener that gives one pooled CCNode its jewel behaviour. It chooses frame and timing tables by
 * jewel type, drives the disappearing sequence (3) and the falling sequence (4), and draws extra
 * sprites for types 7 and 8. Jewel i always uses node i of the shared array, and spawn scans the
 * shared jewel array for a free slot, so any instance can spawn into the pool. The node calls
 * update after its animation step, so updateJewel sees that tick's sequence and isAnimEnded and
 * can hide the jewel or blank its sprite before it is drawn.
 */
package com.game.DragonGem.Event;

import android.view.MotionEvent;

import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Function.CCPUB;
import com.rabbit.gbd.Gbd;

public class CCNodeJewels implements CCNodeFun {

	
	/**
	 * Shared node pool; mJewels is the shared jewel pool, and both are indexed the same way.
	 */
	public CCNode[] mNodes;
	public CCNodeJewels[] mJewels;
	/**
	 * The node this jewel drives; spawn rebinds it.
	 */
	public CCNode mNode;
	public int mType;
	public boolean mIsVisible;
	/**
	 * Set once the disappearing animation has finished; spawn clears it.
	 */
	public boolean mVanished;

	public CCNodeJewels(CCNode[] nodes, CCNodeJewels[] nodeJewels,
			CCNode nodeObj) {
		mNodes = nodes;
		mJewels = nodeJewels;
		mNode = nodeObj;
		mIsVisible = false;
		mVanished = false;
	}

	/**
	 * The row layout matches CCNode.mTimings. Durations are seconds × 65536, so 0.1 s gives 6553
	 * and 0.033 s gives 2184.
	 */
	public static final int[][] defaultTimings = {
			{ 0, 0, 0, 0, 0, 0, 6553, 1 }, // 0.1s
			{ 0, 0, 0, 0, 0, 0, 6553, 1 }, // 0.1s
			{ 0, 0, 0, 0, 0, 0, 6553, 1 }, // 0.1s
			{ 0, 0, 0, 0, 0, 0, 2184, 13 }, // DISAPPEARING 0.033s
			{ 0, 0, 0, 0, 0, 0, 6553, 1 }, // FALLING 0.1s
	};

	@Override
	public void update(float eps) {
		updateJewel();
	}

    /**
     * Claims the first jewel whose mIsVisible is false and returns its index, or -1 when every
     * slot is in use. The node is cleared by activate before setType installs the type's tables,
     * so the tables land on a fresh node.
     */
    public  int spawn(int type, int x, int y)
    {
        for (int i=0; i<mJewels.length; i++)
        {
            if (mJewels[i].mIsVisible)
                continue;
            mJewels[i].mIsVisible = true;
            mJewels[i].mVanished = false;
            mJewels[i].mNode = getNode(i);
            getNode(i).activate(x, y, 0);
            getNode(i).setListener(mJewels[i]);
            setType(type, i);
            return i;
        }
        return -1;
    }
	
public static final int[] sprite1 = { 21 };
public static final int[] sprite2 = { 22 };
public static final int[] sprite3 = { 23 };
public static final int[] sprite4 = { 24 };
public static final int[] sprite5 = { 25 };
public static final int[] sprite6 = { 26 };
public static final int[] sprites1 = { 27, 28, 29, 30, 31,
			32, 33, 34, 35, 36, 37, 38, 39, 40 } ;
public static final int[] sprites2 = { 
 			41, 42, 43, 44, 
 			45, 46, 47, 48, 49, 50,
 			51, 52, 53, 54,	};
public static final int[] sprites3 = { 55, 56, 57, 58,
			59, 60, 61, 62, 63, 64, 65, 66, 67, 68 };

public static final int[] sprites4 = { 
		69, 70, 71, 72,
		73, 74, 75, 76, 77, 78, 79, 80, 81, 82 };
public static final int[] sprites5 = {
		83, 84, 85, 86,
        87, 88, 89, 90, 91, 92, 93, 94, 95, 96};

public static final int[] sprites6 = {
		97, 98, 99, 100,
        101, 102, 103, 104, 105, 106, 107, 108, 109, 110};

/**
 * Each frames table has one entry per sequence. Entry 3 is the disappearing strip; the other
 * entries hold the jewel's single still sprite.
 */
public static final int[][] frames1 = { sprite1, sprite1, sprite1, sprites1,
			sprite1 } ;
    	
public static final int[][] frames2 = { sprite2, sprite2, sprite2, sprites2,
			sprite2 } ;
public static final int[][] frames3 = { sprite3, sprite3, sprite3, sprites3,
			sprite3 };
public static final int[][] frames4 = { sprite4, sprite4, sprite4, sprites4,
			sprite4 };
public static final int[][] frames5 = { sprite5, sprite5, sprite5, sprites5,
			sprite5 };
public static final int[][] frames6 = { sprite6, sprite6, sprite6, sprites6,
			sprite6 };

    /**
     * Types 1 to 6 share defaultTimings at depth 0, while types 7 and 8 have their own tables and
     * depth 1. Any other type keeps the node's previous tables. The last two lines queue a full
     * sequence load and set the sprite from the node's current sequence and frame index, so a
     * sprite id is in place before the first update.
     */
    public void setType(int type, int index)
    {
    	
            mJewels[index].mType = type;
            getNode(index).mDepth = 0;
            switch (type)
            {
                case 1:
                    getNode(index).setFrames(frames1);
                    getNode(index).setTimings(defaultTimings);
                    break;
                case 2:
                    getNode(index).setFrames(frames2);
                    getNode(index).setTimings(defaultTimings);
                    break;
                case 3:
                    getNode(index).setFrames(frames3);
                    getNode(index).setTimings(defaultTimings);
                    break;
                case 4:
                    getNode(index).setFrames(frames4);
                    getNode(index).setTimings(defaultTimings);
                    break;
                case 5:
                    getNode(index).setFrames(frames5);
                    getNode(index).setTimings(defaultTimings);
                    break;
                case 6:
                    getNode(index).setFrames(frames6);
                    getNode(index).setTimings(defaultTimings);
                    break;
                case 7:
                    getNode(index).setFrames(frames7);
                    getNode(index).setTimings(timings7);
                    getNode(index).mDepth = 1;
                    break;
                case 8:
                    getNode(index).setFrames(frames8);
                    getNode(index).setTimings(timings8);
                    getNode(index).mDepth = 1;
                    break;
            }
            getNode(index).mStatus = CCNode.STATUS_APPLY_SEQUENCE;
            getNode(index).mSpriteId = getNode(index).mFrames[getNode(index).mSequence][getNode(index).mFrameIndex];
    }
	public static final int[] specialSprites7 = {
			270, 271, 272, 273, 274, 275, 276,
            277, 278, 279, 280, 281, 282, 283};

	/**
	 * Type 7 animates its special strip in sequences 0 to 2 and uses the type 5 disappearing
	 * frames in sequence 3.
	 */
	public static final int[][] frames7 = {
			specialSprites7, specialSprites7,
	        specialSprites7, sprites5, specialSprites7};
public static final int[][] timings7 = { 
			{ 0, 0, 0, 0, 0, 0, 3276, 14 }, // 0.05s
			{ 0, 0, 0, 0, 0, 0, 3276, 14 }, // 0.05s
			{ 0, 0, 0, 0, 0, 0, 3276, 14 }, // 0.05s
			{ 0, 0, 0, 0, 0, 0, 2184, 13 }, // DISAPPEARING 0.033s
			{ 0, 0, 0, 0, 0, 0, 6553, 1 }, // FALLING 0.1s
	};
	public static final int[] sprites8 = { 407, 407, 407, 407, 407, 407, 
			  407, 407, 407, 407, 407, 407, 
			  407, 407, 407, 407, 407, 407, 
			  407, 407, 407 };
/**
 * Type 8 holds one sprite and uses the type 3 disappearing frames.
 */
public static final int[][] frames8 = {
			sprites8, sprites8,
			sprites8, sprites3, sprites8 };

/**
 * Rows 0 to 2 and row 4 have one frame each, so their durations only set how often mAnimEnded
 * fires.
 */
public static final int[][] timings8 = {
			{ 0, 0, 0, 0, 0, 0, 3276, 1 }, // 0.05s
			{ 0, 0, 0, 0, 0, 0, 3276, 1 }, // 0.05s
			{ 0, 0, 0, 0, 0, 0, 3276, 1 }, // 0.05s
			{ 0, 0, 0, 0, 0, 0, 2184, 13 }, // DISAPPEARING 0.033s
			{ 0, 0, 0, 0, 0, 0, 1092, 1 }, // FALLING 0.017s
	};
    public CCNode getNode(int i) { return mNodes[i + 0]; }
    /**
     * Runs as the node's listener, after physics and animation and before drawing. In state 6 the
     * node is drawn offset by the global dash values. Sequence 3 waits for the wrap that
     * isAnimEnded reports, then blanks and freezes the node. Sequence 4 ends once mYVal passes
     * 800, and hide then recycles the node so CCNode.update skips its draw.
     */
    public final void updateJewel()
    {
        if (CCGlobal.gameState != 6)
        {
            // A sprite id of -1 is what marks the node as not drawn outside game state 6; it is
            // restored from the frame table when the level is 6 again.
            mNode.mSpriteId = -1;
        }
        else
        {
            if (mNode.mSpriteId == -1)
                mNode.mSpriteId = mNode.mFrames[mNode.mSequence][mNode.mFrameIndex];
            mNode.mOffsetX = CCGlobal.dashX;
            mNode.mOffsetY = CCGlobal.dashY;
            switch (mNode.mSequence)
            {
                case 0:
                case 1:
                case 2:
                    break;
                case 3:
                    if (mNode.isAnimEnded())
                    {
                        mNode.mSpriteId = -1;
                        // Freezes animation on the last frame so mVanished stays set and the node
                        // does not loop.
                        mNode.mStatus = mNode.STATUS_ANIM_FLAG | mNode.mStatus;
                        mVanished = true;
                    }
                    break;
                case 4:
                    if (mNode.mYVal > 800)
                        hide();
                    break;
            }
            drawType7Overlay();
            drawType8Overlay();
        }
    }

    /**
     * Frees both the jewel slot and its node, so spawn can reuse the slot immediately.
     */
    public final void hide() { mIsVisible = false; mNode.recycle(); }
	/**
	 * These two values accumulate across ticks for the type 8 spin and pulse; neither spawn nor
	 * setType resets them.
	 */
	public float mSpinAngle = 0;// 变换切花效果
	public float mPulseTime = 0;// 变换切花效果
    /**
     * For type 7 in sequences 0 to 2, draws sprite 269 at the node's world position, without the
     * dash offset, at the node's depth. Returns false only when the type is not 7.
     */
    public final boolean drawType7Overlay()
    {
        if (mType != 7) return false;
        switch (mNode.mSequence)
        {
            case 0:
            case 1:
            case 2:
            break;
            default:
            return true;
        }
        Gbd.canvas.writeSprite(269, mNode.mXVal,
			mNode.mYVal, mNode.mDepth + 0);
        return true;
    }
    /**
     * For type 8 in sequences 0 to 2, advances the spin angle and pulse phase, then draws sprite
     * 408 with a scale that follows a triangle wave between 1.0 and 1.5. Phase 0 gives |−0.5| −
     * 0.5 = 0 and scale 1.5; phase 0.5 gives −0.5 and scale 1.0; phase 0.25 gives scale 1.25.
     * Returns false only when the type is not 8.
     */
    public final boolean drawType8Overlay()
    {
        if (mType != 8) return false;
        switch (mNode.mSequence)
        {
            case 0:
            case 1:
            case 2:
            float Time = CCPUB.getDeltaTime_H(3) ;
            mSpinAngle += Time;
            Time = CCPUB.getDeltaTime_H(0.01f);
            mPulseTime += Time;            
            Time = Math.abs(mPulseTime % 1.0f - 0.5f) - 0.5f;
            float mScale = Time + 1.5f;
            float BgColor = 1;
            Gbd.canvas.writeSprite(408, mNode.mXVal,
            		mNode.mYVal, mNode.mDepth, BgColor, BgColor,BgColor,BgColor, mScale, mScale,mSpinAngle,false,false);
            break;
            default:
            return true;
        }
        return true;
    }
    /**
     * Places and scales the node on every call; depth 0 leaves the current depth unchanged. A
     * changed sequence is only queued and takes effect on the node's next update. Returns false
     * when the node is still in sequence 3 and its animation wrapped during the last update, which
     * signals that the jewel has finished disappearing.
     */
    public boolean setup(int sequence, int depth, float x, float y, float scale)
    {
        mNode.mXVal = x;
        mNode.mYVal = y;
        mNode.mScaleX = scale;
        mNode.mScaleY = scale;
        if (depth != 0)
            mNode.mDepth = 1;
        if (mNode.mSequence != sequence)
            mNode.setSequence(sequence,0);
        if (mNode.mSequence == 3 && mNode.isAnimEnded()) // 动画播放结束就隐藏
            return false;
        else if (sequence == 4)
        {
        	
            // For sequence 4, the launch values are written straight into the node and the switch
            // is queued again with both physics flags. applySequence then keeps these values
            // instead of loading the table's zero row. The flags are cleared at that switch, so
            // mAccY keeps increasing mVelY until mYVal passes 800. CCPUB.Random(2) picks the sign
            // of the horizontal velocity, and every call with sequence 4 writes new launch values.
            if (CCPUB.Random(2) == 1) 
        	{
       	        mNode.mVelX =  CCPUB.getDeltaTime_H(90.0f);
        	}
        	else
        	{
        		mNode.mVelX = - CCPUB.getDeltaTime_H( 90.0f );      	
        	}
       	    mNode.mVelY = - CCPUB.getDeltaTime_H(600);
       	    mNode.mAccY = CCPUB.getDeltaTime_H(1440);       	    
            mNode.setSequence(sequence, CCNode.STATUS_PHYSICS_X_FLAG | CCNode.STATUS_PHYSICS_Y_FLAG);
        }
        return true;
    }
    
    /**
     * Jewels do not handle touch input.
     */
    @Override
    public void onTouchEvent(MotionEvent e) {
	}
}
