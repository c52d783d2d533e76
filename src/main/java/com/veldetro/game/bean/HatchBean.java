/*
 * Describes one hatch entry as listed by PetResponseBean: its order, status, end time, use and
 * limit codes, and two strings. Every field is plain storage with no checks.
 */
package com.veldetro.game.bean;

public class HatchBean {
    private int order;
    private int status;
    /**
     * Kept as a long, unlike the int fields, so it can hold values beyond the int range; the unit
     * is whatever the filler uses.
     */
    private long hatchEndTime;
    private int canUse;
    private int limitType;
    /**
     * levelStr and xianyuStr are stored as text, so this class does no formatting or parsing of
     * them.
     */
    private String levelStr;
    private String xianyuStr;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getHatchEndTime() {
        return hatchEndTime;
    }

    public void setHatchEndTime(long hatchEndTime) {
        this.hatchEndTime = hatchEndTime;
    }

    public int getCanUse() {
        return canUse;
    }

    public void setCanUse(int canUse) {
        this.canUse = canUse;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public String getLevelStr() {
        return levelStr;
    }

    public void setLevelStr(String levelStr) {
        this.levelStr = levelStr;
    }

    public String getXianyuStr() {
        return xianyuStr;
    }

    public void setXianyuStr(String xianyuStr) {
        this.xianyuStr = xianyuStr;
    }
}
