package com.game.DragonGem;

import java.util.ArrayList;

/**
 * Messages queued during a frame; CCMSG.MsgLoop handles them in order and then clears the queue.
 */
public class CCMsgQueue {
    public final ArrayList<C_MSG> messages = new ArrayList<C_MSG>();

    /**
     * The short form gives value 0 and the point 0, 0.
     */
    public void addMsg(int category, int type, int index) {
        addMsg(category, type, index, 0, 0, 0);
    }

    public void addMsg(int category, int type, int index, long value, int x, int y) {
        messages.add(new C_MSG(category, type, index, value, x, y));
    }

    public int getCount() {
        return messages.size();
    }

    /**
     * i runs from 0 to getCount() - 1, in the order the messages were added.
     */
    public C_MSG getMsg(int i) {
        return messages.get(i);
    }

    public void clearMsg() {
        messages.clear();
    }
}
