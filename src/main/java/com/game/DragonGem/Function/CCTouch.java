/*
 * Buffers touch and back-key input between event callbacks and per-frame game logic. TouchDown_W,
 * TouchMove_W, TouchUp_W and KeyBack write into the write-side fields. ReadTouch, called once per
 * frame, copies them into the Read fields and clears the write side through InitTouch, and the chk
 * and get methods read only that snapshot. Each buffer holds one slot, so the write index wraps
 * back to 0 after every event. The event of each kind reported is the last one since the previous
 * ReadTouch.
 */
package com.game.DragonGem.Function;

public class CCTouch {
   public static boolean[] downFlags = new boolean[1];
   public static int[] downX = new int[1];
   public static int[] downY = new int[1];
   public static boolean[] moveFlags = new boolean[1];
   public static int[] moveX = new int[1];
   public static int[] moveY = new int[1];
   public static boolean[] upFlags = new boolean[1];
   public static int[] upX = new int[1];
   public static int[] upY = new int[1];
   public static int upWriteIndex;
   public static int downWriteIndex;
   public static int moveWriteIndex;
   public static int upReadIndex;
   public static int downReadIndex;
   public static int moveReadIndex;
   public static boolean[] downFlagsRead = new boolean[1];
   public static int[] downXRead = new int[1];
   public static int[] downYRead = new int[1];
   public static boolean[] moveFlagsRead = new boolean[1];
   public static int[] moveXRead = new int[1];
   public static int[] moveYRead = new int[1];
   public static boolean[] upFlagsRead = new boolean[1];
   public static int[] upXRead = new int[1];
   public static int[] upYRead = new int[1];
   public static boolean isTouchRead;
   public static boolean touching;
   public static boolean keyBackRead;
   public static boolean keyBackPressed;

   /**
    * The press is latched until ReadTouch copies it and InitTouch clears it, so a press between
    * frames is still seen in one snapshot.
    */
   public static void KeyBack(boolean isDown) {
      keyBackPressed = isDown;
   }

   public static boolean getKeyBack() {
      return keyBackRead;
   }

   /**
    * Queries made after this call see the same values until the next ReadTouch, whatever the
    * callbacks write in between.
    */
   public static void ReadTouch() {
      downReadIndex = downWriteIndex;
      moveReadIndex = moveWriteIndex;
      upReadIndex = upWriteIndex;
      keyBackRead = keyBackPressed;
      isTouchRead = touching;
      // Copies index + 1 entries; since every write index is 0 here, that is the single slot of
      // each array.
      System.arraycopy(downFlags, 0, downFlagsRead, 0, downReadIndex + 1);
      System.arraycopy(downX, 0, downXRead, 0, downWriteIndex + 1);
      System.arraycopy(downY, 0, downYRead, 0, downWriteIndex + 1);
      System.arraycopy(moveFlags, 0, moveFlagsRead, 0, moveWriteIndex + 1);
      System.arraycopy(moveX, 0, moveXRead, 0, moveWriteIndex + 1);
      System.arraycopy(moveY, 0, moveYRead, 0, moveWriteIndex + 1);
      System.arraycopy(upFlags, 0, upFlagsRead, 0, upWriteIndex + 1);
      System.arraycopy(upX, 0, upXRead, 0, upWriteIndex + 1);
      System.arraycopy(upY, 0, upYRead, 0, upWriteIndex + 1);
      // Clearing the write side after copying means each event appears in only one frame's
      // snapshot. touching is not cleared, so isTouchRead stays true while a finger stays down.
      InitTouch();
   }

   public static void TouchDown_W(int x, int y) {
      touching = true;
      downFlags[downWriteIndex] = true;
      downX[downWriteIndex] = x;
      downY[downWriteIndex] = y;
      // With one slot the increment always wraps back to 0, so a second down event before
      // ReadTouch overwrites the first.
      ++downWriteIndex;
      if (downWriteIndex >= 1) {
         downWriteIndex = 0;
      }

   }

   public static void TouchMove_W(int x, int y) {
      touching = true;
      moveFlags[moveWriteIndex] = true;
      moveX[moveWriteIndex] = x;
      moveY[moveWriteIndex] = y;
      ++moveWriteIndex;
      if (moveWriteIndex >= 1) {
         moveWriteIndex = 0;
      }

   }

   public static void TouchUp_W(int x, int y) {
      touching = false;
      upFlags[upWriteIndex] = true;
      upX[upWriteIndex] = x;
      upY[upWriteIndex] = y;
      ++upWriteIndex;
      if (upWriteIndex >= 1) {
         upWriteIndex = 0;
      }

   }

   /**
    * Clears only the write side; the read arrays and touching keep their values.
    */
   public static void InitTouch() {
      for (int i = 0; i < 1; i++) {
         downFlags[i] = false;
         downX[i] = 0;
         downY[i] = 0;
         moveFlags[i] = false;
         moveX[i] = 0;
         moveY[i] = 0;
         upFlags[i] = false;
         upX[i] = 0;
         upY[i] = 0;
      }

      downWriteIndex = 0;
      moveWriteIndex = 0;
      upWriteIndex = 0;
      keyBackPressed = false;
   }

   /**
    * True only in the frame whose snapshot caught a down event that arrived since the previous
    * ReadTouch.
    */
   public static boolean chkTouchDown() {
      return downFlagsRead[downReadIndex];
   }

   public static boolean chkTouchMove() {
      return moveFlagsRead[moveReadIndex];
   }

   /**
    * idx must be 0, because the arrays have one element; any other value throws
    * ArrayIndexOutOfBoundsException.
    */
   public static boolean chkTouchMove(int idx) {
      return moveFlagsRead[idx];
   }

   public static boolean chkTouchUp() {
      return upFlagsRead[upReadIndex];
   }

   /**
    * Returns the read index captured by ReadTouch, which is 0 given the one-slot buffers.
    */
   public static int getTouchDownCount() {
      return downReadIndex;
   }

   public static int getTouchDown_X() {
      return downXRead[downReadIndex];
   }

   public static int getTouchDown_Y() {
      return downYRead[downReadIndex];
   }

   public static int getTouchMoveCount() {
      return moveReadIndex;
   }

   public static int getTouchMove_X() {
      return moveXRead[moveReadIndex];
   }

   public static int getTouchMove_X(int idx) {
      return moveXRead[idx];
   }

   public static int getTouchMove_Y() {
      return moveYRead[moveReadIndex];
   }

   public static int getTouchMove_Y(int idx) {
      return moveYRead[idx];
   }

   public static int getTouchUpCount() {
      return upReadIndex;
   }

   public static int getTouchUp_X() {
      return upXRead[upReadIndex];
   }

   public static int getTouchUp_Y() {
      return upYRead[upReadIndex];
   }

   public static boolean getisTouch() {
      return isTouchRead;
   }
}
