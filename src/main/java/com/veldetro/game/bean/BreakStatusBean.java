/*
 * Carries two int values, hasFight and monsterId, which read 0 until set and have plain accessors
 * with no checks.
 */
package com.veldetro.game.bean;

public class BreakStatusBean {
    private int hasFight;
    private int monsterId;

    public int getHasFight() {
        return hasFight;
    }

    public void setHasFight(int hasFight) {
        this.hasFight = hasFight;
    }

    public int getMonsterId() {
        return monsterId;
    }

    public void setMonsterId(int monsterId) {
        this.monsterId = monsterId;
    }


}
