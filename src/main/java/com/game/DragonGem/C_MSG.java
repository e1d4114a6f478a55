package com.game.DragonGem;

/**
 * One queued message: category and type say what it is, index and value carry its numbers and x, y
 * the screen point it happened at.
 */
public class C_MSG {
    public int category;
    public int type;
    public int index;
    public long value;
    public int x;
    public int y;

    /**
     * Messages from the short addMsg carry value, x and y of 0, so a 0 there may mean none was
     * given.
     */
    public C_MSG(int category, int type, int index, long value, int x, int y) {
        this.category = category;
        this.type = type;
        this.index = index;
        this.value = value;
        this.x = x;
        this.y = y;
    }

    public int getCategory() {
        return category;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public long getValue() {
        return value;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
