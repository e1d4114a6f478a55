/*
 * Drains the renderer's message queue on each call, turning every category-40 message into sounds,
 * visual effects, score gains or a game-state change. The message type picks the handler, and its
 * x, y, index and value are passed on as effect parameters or score amounts. Sounds go through
 * CCMedia.PlaySound, so they are only queued here and played later. Score goes into
 * CCGlobal.scoreToAdd, which the HUD moves into the score over time. The queue is cleared after
 * the loop, so each message is handled in a single pass.
 */
package com.game.DragonGem.Function;

import com.game.DragonGem.CCGameRenderer;
import com.game.DragonGem.C_MSG;
import com.game.DragonGem.Data.CCGlobal;
import com.game.DragonGem.Event.CCNodeObj;
import com.game.DragonGem.Game.CCMaze;

public class CCMSG {
    public static void MsgLoop() {
        // The count is re-read after each message, so messages posted by a handler during the loop
        // are handled in the same pass instead of being cleared unseen at the end.
        for(int i = 0, count = CCGameRenderer.msgQueue.getCount(); i < count; count = CCGameRenderer.msgQueue.getCount(), i++) {
            C_MSG msg = CCGameRenderer.msgQueue.getMsg(i);
            int category = msg.getCategory();
            int type = msg.getType();
            int index = msg.getIndex();
            long num = msg.getValue();
            int x = msg.getX();
            int y = msg.getY();

            // Handle message based on category
            switch (category) {
                // Only category 40 has handlers; messages of any other category do nothing and are
                // discarded with the rest of the queue.
                case 40:
                    switch (type) {
                        case 54:
                            CCMedia.PlaySound(9);
                            // Here the fixed point 240,400 fills the position arguments that other
                            // cases give x,y, and x,y move to the last two arguments.
                            CCNodeObj.effects[0].spawn(12, 240, 400, x, y);
                            break;
                        case 55:
                            CCMedia.PlaySound(15);
                            CCNodeObj.effects[0].spawn(13, x, y, 0, 0);
                            break;
                        case 49:
                            CCMedia.PlaySound(11);
                            CCNodeObj.effects[0].spawn(7, x, y, 0, 0);
                            CCNodeObj.effects[0].spawn(7, x, y, 1, 0);
                            CCNodeObj.effects[0].spawn(7, x, y, 2, 0);
                            break;
                        case 48:
                            CCNodeObj.effects[0].spawn(2, x, y, index, 0);
                            break;
                        case 46:
                            CCMedia.PlaySound(5);
                            CCNodeObj.effects[0].spawn(5, x, y, index, (int)num);
                            break;
                        case 47:
                            CCMedia.PlaySound(5);
                            CCNodeObj.effects[0].spawn(6, x, y, index, (int)num);
                            break;
                        case 44:
                            CCMedia.PlaySound(16);
                            CCPUB.setSceneDash();
                            CCNodeObj.effects[0].spawn(3, x, y, 0, 0);
                            break;
                        case 45:
                            CCMedia.PlaySound(6);
                            CCNodeObj.effects[0].spawn(4, x, y, 0, 0);
                            break;
                        case 50:
                            CCMedia.PlaySound(10);
                            CCNodeObj.effects[0].spawn(8, x, y, index, (int)num);
                            break;
                        case 57:
                            // Type 57 only switches the game state, with no sound or effect.
                            CCPUB.setGameState(2);
                            break;
                        case 51:
                            CCMedia.PlaySound(18);
                            CCNodeObj.effects[0].spawn(9, x, y, index, (int)num);
                            break;
                        case 52:
                            CCMedia.PlaySound(17);
                            CCNodeObj.effects[0].spawn(10, x, y, index, (int)num);
                            // falls through: 0 spawns three extra effects, 1 two, 2 one
                            int extraCount = CCPUB.Random(3);
                            switch (extraCount) {
                                case 0:
                                    CCNodeObj.effects[0].spawn(11, x, y, index, (int)num);
                                case 1:
                                    CCNodeObj.effects[0].spawn(11, x, y, index, (int)num);
                                case 2:
                                    CCNodeObj.effects[0].spawn(11, x, y, index, (int)num);
                            }
                            break;
                        case 53:
                            // Score from type 53 counts only while gameState is 6; in any other
                            // state the message is dropped. The index is the point amount, added
                            // to scoreToAdd rather than straight to score.
                            if(CCGlobal.gameState != 6) break;
                            CCGlobal.scoreToAdd += index;
                            CCNodeObj.effects[0].spawn(15, x, y, index, 0);
                            break;
                        case 60:
                            CCNodeObj.effects[0].spawn(18, x, y, 0, 0);
                            CCNodeObj.effects[0].spawn(18, x + 16, y - 16, 0, 0);
                            CCNodeObj.effects[0].spawn(18, x - 16, y + 16, 0, 0);
                            break;
                        case 58:
                            CCNodeObj.effects[0].spawn(17, x, y, 0, 0);
                            break;
                        case 62:
                            if(CCGlobal.gameState != 6) break;
                            CCMedia.PlaySound(4);
                            // Each unit of index is worth 50 points, so an index of 3 adds 150 to
                            // the pending score.
                            CCGlobal.scoreToAdd += index * 50;
                            CCNodeObj.effects[0].spawn(16, 240, 400, index, 0);
                            break;
                        case 63:
                            CCNodeObj.effects[0].spawn(1, -64, 360, 0, 0);
                            break;
                        case 56:
                            if(CCGlobal.gameState != 6) break;
                            // The noMovesLeft flag makes this fire once: a second type-56 message
                            // finds it set and plays no sound or effect.
                            if(CCMaze.noMovesLeft == true) break;
                            CCMaze.noMovesLeft = true;
                            CCMedia.PlaySound(12);
                            CCNodeObj.effects[0].spawn(14, 240, 400, x, y);
                            break;
                    }
                    break;
            }
        }
        CCGameRenderer.msgQueue.clearMsg();
    }
}
