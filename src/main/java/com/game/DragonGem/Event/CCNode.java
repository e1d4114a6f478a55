/*
 * Pooled sprite object that, on each tick, loads a queued sequence from its timing table, applies
 * velocity and acceleration, steps through animation frames and draws itself through the shared
 * canvas. setSequence queues a sequence together with flags that keep the current physics,
 * animation or sprite, and the next update's applySequence copies the row and clears those flags.
 * The CCNodeFun listener runs after animation and before drawing. It can therefore read
 * isAnimEnded for that tick, change the sprite, or hide the node so it is not drawn. activate
 * claims an idle node; recycle returns it, but its other fields stay until the next activate calls
 * init.
 */
package com.game.DragonGem.Event;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.DragonGem.CCObject;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.g2d.CCCanvas;

public class CCNode implements CCObject
{
    public int mHitBack;
    public int mHitDown;
    public int mHitFront;
    public int mHitLeft;
    public int mHitRight;
    public int mHitUp;
    public int mOriginX;
    public int mOriginY;
    public int mSpriteId;
    /**
     * Bit set of the STATUS_* flags. STATUS_APPLY_SEQUENCE queues a switch, and the other four
     * tell applySequence to keep the current velocities, accelerations, frame position or sprite.
     */
    public int mStatus;
    public boolean mAnimEnded;
    public float mBlue;
    public int mDepth ;
    public int mFrameCount;
    public int mFrameDuration;
    public int mFrameIndex;
    public int mFrameTime;
    public float mGreen;
    public boolean mIsVisible;
    public float mRed;
    public int mSequence;
    public int mNextSequence;   
    public boolean mIsAssignOrigin;
    
    public final static int STATUS_APPLY_SEQUENCE = 32768;
    public final static int STATUS_PHYSICS_X_FLAG = 8192;
    public final static int STATUS_PHYSICS_Y_FLAG = 4096;
    public final static int STATUS_ANIM_FLAG = 16384;
    public final static int STATUS_SPRITE_FLAG = 2048;
    
    public float mAccAngle;
    public float mAccX;
    public float mAccY;
    public float mAlpha;
    public float mAngleVal;
    public float mOffsetX;
    public float mOffsetY;
    public float mRotation;
    public float mScaleX;
    public float mScaleY;
    public float mVelAngle;
    public float mVelX;
    public float mVelY;
    public float mXVal;
    public float mYVal;
    public boolean mFlipX;
    public boolean mFlipY;
    public int savedFlags;
    /**
     * Indexed [sequence][frame] to a sprite id. Frames and timings are set by the owner, and init
     * does not reset them.
     */
    public int[][] mFrames = null;
    /**
     * Each row describes one sequence: velocity x, y and angle, acceleration x, y and angle, frame
     * duration in 1/65536 s units, and frame count. For example, 0.1 s × 65536 ≈ 6553.
     */
    public int[][] mTimings = null;
    public CCNodeFun mListener = null;
    

    public CCNode() {
        init();
    }

    /**
     * Returns false without changing anything when the node is already in use. init clears
     * everything except frames, timings and listener, and the status set here makes the next
     * update load sequence 0 from the tables with no parts kept.
     */
    public final boolean activate(float x, float y, float angle) {
        if (mIsVisible) return false;
        init();
        mIsVisible = true;
        mStatus = STATUS_APPLY_SEQUENCE;
        mXVal = x;
        mYVal = y;
        mAngleVal = angle;
        return true;
    }
    
    /**
     * The order matters: the queued sequence must be loaded before physics and animation read it.
     * Visibility is checked again after the listener because the listener may hide the node during
     * this tick.
     */
    @Override
    public void update(float eps) {	
        if (!mIsVisible) return;
        applySequence();
        updatePhysics(eps);
        updateAnimation(eps);
        if (mListener != null)
            mListener.update(eps);
        if (!mIsVisible) return;
        draw();
    }
    
    /**
     * The draw position is the world position plus the per-node offset. The overload that takes an
     * origin is used only when mIsAssignOrigin is set.
     */
    public final void draw() {
        if(!mIsAssignOrigin)
        {
	    	Gbd.canvas.writeSprite(mSpriteId, mXVal + mOffsetX, mYVal + mOffsetY, mDepth,
	                mRed, mGreen, mBlue, mAlpha,
	                mScaleX, mScaleY, mRotation,
	                mFlipX, mFlipY);
        }
        else
        {
	    	Gbd.canvas.writeSprite(mSpriteId, mXVal + mOffsetX, mYVal + mOffsetY, mDepth,mOriginX,mOriginY,
	                mRed, mGreen, mBlue, mAlpha,
	                mScaleX, mScaleY, mRotation,
	                mFlipX, mFlipY);
        }
    }
    
    /**
     * Loads row mNextSequence of mTimings, and each flag passed to setSequence skips one block, so
     * a caller can keep velocities it has already set. Setting mFrameTime to the full duration
     * makes updateAnimation, later in the same update, advance at once. When the sequence has more
     * than one frame, the frame 0 chosen here is therefore replaced by frame 1 before drawing;
     * with one frame the index wraps and mAnimEnded is set.
     */
    public final void applySequence()
    {
        if ((mStatus & STATUS_APPLY_SEQUENCE) == 0) return;
        mSequence = mNextSequence;
        if ((mStatus & STATUS_PHYSICS_X_FLAG) == 0) {
	        mVelX = mTimings[mSequence][0];
	        mVelY = mTimings[mSequence][1];
	        mVelAngle = mTimings[mSequence][2];
        }
        if ((mStatus & STATUS_PHYSICS_Y_FLAG) == 0) {
	        mAccX = mTimings[mSequence][3];
	        mAccY = mTimings[mSequence][4];
	        mAccAngle = mTimings[mSequence][5];
        }
        mFrameDuration = mTimings[mSequence][6];
        mFrameCount = mTimings[mSequence][7];
        if ((mStatus & STATUS_ANIM_FLAG) == 0) {
	        mFrameIndex = 0;
	        mFrameTime = mFrameDuration;
        }
        if ((mStatus & STATUS_SPRITE_FLAG) == 0) {
	        mSpriteId = mFrames[mSequence][mFrameIndex];  
	        updateHitBox(); 
        }
        // Clears the five STATUS flags (bits 11 to 15), so after a switch physics, animation and
        // the sprite run normally until the next setSequence.
        mStatus = 0xFFFF07FF;
    }
    
    /**
     * Returns early while STATUS_SPRITE_FLAG is set, which keeps the previous box. A horizontal
     * flip swaps the left and right extents and a vertical flip swaps up and down; front and back
     * are never swapped.
     */
    public final void updateHitBox()
    {
        CCCanvas canvas = Gbd.canvas;
        if ((mStatus & STATUS_SPRITE_FLAG) != 0) return;
		if (!mFlipX) mHitLeft = canvas.getXHitL(mSpriteId);
		else mHitLeft = canvas.getXHitR(mSpriteId);
		if (!mFlipX) mHitRight = canvas.getXHitR(mSpriteId);
		else mHitRight = canvas.getXHitL(mSpriteId);
		if (!mFlipY) mHitUp = canvas.getYHitU(mSpriteId);
		else mHitUp = canvas.getYHitD(mSpriteId);
		if (!mFlipY) mHitDown = canvas.getYHitD(mSpriteId);
		else mHitDown = canvas.getYHitU(mSpriteId);
		mHitFront = canvas.getZHitF(mSpriteId);
		mHitBack = canvas.getZHitB(mSpriteId);
    }
    
    /**
     * STATUS_PHYSICS_X_FLAG stops acceleration from changing velocity, but position still moves by
     * the current velocity. For example, mVelY -600 and eps 0.016 change mYVal by -9.6.
     */
    public final void updatePhysics(float eps) {
        if ((mStatus & STATUS_PHYSICS_X_FLAG) == 0) {
            mVelX += mAccX * eps;
            mVelY += mAccY * eps;
            mVelAngle += mAccAngle * eps;
        }
        mXVal += mVelX * eps;
        mYVal += mVelY * eps;
        mAngleVal += mVelAngle * eps;
    }
    
    /**
     * mAnimEnded is true only for the update in which the index wraps past mFrameCount back to 0.
     * At most one frame step happens per call, even when eps covers several durations. Example:
     * with duration 6553, eps 0.1 adds 6553.6, which is truncated to 6553 from mFrameTime 0, so
     * the frame advances and the remainder is 0.
     */
    public final void updateAnimation(float eps) {
        mAnimEnded = false;
        if ((mStatus & STATUS_ANIM_FLAG) != 0)
            return;
        // frame time is 16.16 fixed point
        mFrameTime += eps * 0x10000;
        if (mFrameTime >= mFrameDuration) {
            mFrameTime -= mFrameDuration;
            mFrameIndex++;
            if (mFrameIndex >= mFrameCount) {
                mFrameIndex = 0;
                mAnimEnded = true;
            }
            mSpriteId = mFrames[mSequence][mFrameIndex];
            updateHitBox();
        }
    }
    
    /**
     * Only queues the switch. Bits 11 to 15 come only from status and the apply bit, so flags from
     * an earlier call are dropped. Example: setSequence(4, STATUS_PHYSICS_X_FLAG |
     * STATUS_PHYSICS_Y_FLAG) keeps the current velocities and accelerations but still reloads the
     * frame data.
     */
    public final void setSequence(int index,int status)
    {     	
    	mStatus = STATUS_APPLY_SEQUENCE | 0xFFFF07FF | status;
        mNextSequence = index;
    }
    
    /**
     * Leaves mFrames, mTimings and mListener untouched. mStatus 0 means no sequence switch is
     * queued.
     */
    public final void init() {
        mIsVisible = false;
        savedFlags = 0;
        mStatus = 0;
        mSpriteId = 0;
        mSequence = 0;
        mNextSequence = 0;
        mFrameCount = 0;
        mFrameIndex = 0;
        mFrameTime = 0;
        mIsAssignOrigin = false;
        mOriginX = 0;
        mOriginY = 0;
        mXVal = 0;
        mYVal = 0;
        mAngleVal = 0;
        mVelX = 0;
        mVelY = 0;
        mVelAngle = 0;
        mAccX = 0;
        mAccY = 0;
        mAccAngle = 0;
        mOffsetX = 0;
        mOffsetY = 0;
        mHitLeft = 0;
        mHitRight = 0;
        mHitUp = 0;
        mHitDown = 0;
        mHitFront = 0;
        mHitBack = 0;
        mDepth = 0;
        mScaleX = 1.0f;
        mScaleY = 1.0f;
        mFlipX = false;
        mFlipY = false;
        mRotation = 0.0f;
        mRed = 1.0f;
        mGreen = 1.0f;
        mBlue = 1.0f;
        mAlpha = 1.0f;
        mAnimEnded = false;
    }
    
    /**
     * Only hides the node and drops its listener; the other state stays until activate calls init.
     */
    public final void recycle() {
        mIsVisible = false;
        mListener = null;
    }
    
    public final void setFrames(int[][] frames) {
        mFrames = frames;
    }
    
    public final void setTimings(int[][] timings) {
        mTimings = timings;
    }
    
    public final void setListener(CCNodeFun listener) {
        mListener = listener;
    }
    
    public final boolean isAnimEnded()
    {
    	if(mAnimEnded)
    		return true;
    	else
    		return false;
    }
    
    /**
     * Forwards every touch event to the listener and returns false for every action, so the event
     * is never marked as consumed here. The key handlers below likewise ignore their events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mListener != null)
            mListener.onTouchEvent(e);
        int action = e.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:

            return false;
        case MotionEvent.ACTION_CANCEL:

        case MotionEvent.ACTION_MOVE:

            return false;
        }
        return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        return false;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent e) {
        return false;
    }
}
