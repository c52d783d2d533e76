/*
 * Wraps the result of one fight: a fight id and a success code as ints, two target ints, and the
 * ordered log of BattleInfoBean entries.
 */
package com.veldetro.game.bean;

import java.util.List;

public class BattleResponseBean {
    private int fightId;
    private int fightSuccess;

    private int targetSex;
    private int targetColor;
    /**
     * The order is whatever the list passed to setLogs holds. getLogs returns that same reference,
     * and the field stays null until setLogs runs.
     */
    private List<BattleInfoBean> logs;


    public int getTargetSex() {
        return targetSex;
    }

    public void setTargetSex(int targetSex) {
        this.targetSex = targetSex;
    }

    public int getTargetColor() {
        return targetColor;
    }

    public void setTargetColor(int targetColor) {
        this.targetColor = targetColor;
    }

    public List<BattleInfoBean> getLogs() {
        return logs;
    }

    public void setLogs(List<BattleInfoBean> logs) {
        this.logs = logs;
    }

    public int getFightId() {
        return fightId;
    }

    public void setFightId(int fightId) {
        this.fightId = fightId;
    }

    public int getFightSuccess() {
        return fightSuccess;
    }

    public void setFightSuccess(int fightSuccess) {
        this.fightSuccess = fightSuccess;
    }
}
