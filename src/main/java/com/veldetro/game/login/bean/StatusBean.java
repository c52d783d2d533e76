/*
 * Mutable holder for a single fight count, read and set through its accessors.
 */
package com.veldetro.game.login.bean;

public class StatusBean {

    private int fightCount;

    public int getFightCount() {
        return fightCount;
    }

    public void setFightCount(int fightCount) {
        this.fightCount = fightCount;
    }
}
