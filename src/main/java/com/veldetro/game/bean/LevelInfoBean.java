/*
 * Gathers one user's level state: experience values, attribute points, several values held as
 * text, a cycle time, and two LevelDataBean records of the same nested type. Fields are only
 * stored and returned. Any relation between them, such as experience against upgradeExp, is kept
 * by the code that fills the bean.
 */
package com.veldetro.game.bean;

public class LevelInfoBean {
    private String userId;
    /**
     * Boxed Long rather than long, so experience and experienceAll may be null, and unboxing an
     * unset one into a long throws NullPointerException.
     */
    private Long experience;
    private Long experienceAll;
    private int attributePoint;
    /**
     * combatPower, spiritStone, fairyJade and speed are Strings, so any numeric work on them needs
     * parsing by the caller.
     */
    private String combatPower;
    private String spiritStone;
    private String fairyJade;
    private String speed;
    /**
     * A float that reads 0.0 until set.
     */
    private float cycleTime;

    /**
     * Both records are null until set. The getters return the stored objects, so editing one
     * through a getter changes this bean.
     */
    private LevelDataBean levelData;
    private LevelDataBean levelBodyData;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getExperience() {
        return experience;
    }

    public void setExperience(Long experience) {
        this.experience = experience;
    }

    public Long getExperienceAll() {
        return experienceAll;
    }

    public void setExperienceAll(Long experienceAll) {
        this.experienceAll = experienceAll;
    }

    public int getAttributePoint() {
        return attributePoint;
    }

    public void setAttributePoint(int attributePoint) {
        this.attributePoint = attributePoint;
    }

    public String getCombatPower() {
        return combatPower;
    }

    public void setCombatPower(String combatPower) {
        this.combatPower = combatPower;
    }

    public String getSpiritStone() {
        return spiritStone;
    }

    public void setSpiritStone(String spiritStone) {
        this.spiritStone = spiritStone;
    }

    public String getFairyJade() {
        return fairyJade;
    }

    public void setFairyJade(String fairyJade) {
        this.fairyJade = fairyJade;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public float getCycleTime() {
        return cycleTime;
    }

    public void setCycleTime(float cycleTime) {
        this.cycleTime = cycleTime;
    }

    public LevelDataBean getLevelData() {
        return levelData;
    }

    public void setLevelData(LevelDataBean levelData) {
        this.levelData = levelData;
    }

    public LevelDataBean getLevelBodyData() {
        return levelBodyData;
    }

    public void setLevelBodyData(LevelDataBean levelBodyData) {
        this.levelBodyData = levelBodyData;
    }


    /**
     * Static nested record with a name, an int type, upgradeExp as a primitive long, and
     * upgradeTime and expCurrentScale as text. An unset upgradeExp reads 0, whereas the outer
     * experience reads null.
     */
    public static class LevelDataBean {
        private String name;
        private int type;
        private long upgradeExp;
        private String upgradeTime;
        private String expCurrentScale;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getUpgradeExp() {
            return upgradeExp;
        }

        public void setUpgradeExp(long upgradeExp) {
            this.upgradeExp = upgradeExp;
        }

        public String getUpgradeTime() {
            return upgradeTime;
        }

        public void setUpgradeTime(String upgradeTime) {
            this.upgradeTime = upgradeTime;
        }

        public String getExpCurrentScale() {
            return expCurrentScale;
        }

        public void setExpCurrentScale(String expCurrentScale) {
            this.expCurrentScale = expCurrentScale;
        }
    }
}
