/*
 * Holds the player's data as one flat object. Identity and currency fields come first, then base
 * stats, then combat values as long and rates as Strings formatted for display. A few nested beans
 * follow. Only the currency, experience, combat power and attribute point fields have setters, so
 * the rest stay as parsed.
 */
package com.veldetro.game.bean;

/** Player properties from user/info; numeric stats as long, rates as display Strings. */
public class UserPropertyBean {
    private String name;
    private String sectName;
    /**
     * sex is a plain int; its values are not defined here.
     */
    private int sex;
    /**
     * vipLevel and combatPower are Strings, not numbers.
     */
    private String vipLevel;
    private String combatPower;
    private String spiritStone;
    private String fairyJade;
    /**
     * These are boxed Longs and may be null. Unboxing a null into a long throws
     * NullPointerException.
     */
    private Long experience;
    private Long experienceAll;
    /**
     * Unspent points; the setter lets the count change after points are assigned locally.
     */
    private int attributePoint;
    /**
     * The stat totals are ints, while the derived combat values below are longs.
     */
    private int strengthAll;
    private int constitutionAll;
    private int enduranceAll;
    private int magicAll;
    private int agilityAll;
    /**
     * A missing long field reads as 0, not null.
     */
    private long hp;
    private long atkSpd;
    private long superX;
    private long armorPenetration;
    private long attack;
    private long leech;
    private long def;
    private long opposeViolence;
    private long speed;
    private long damageImmunity;
    private long realInjury;
    private long reboundInjury;
    /**
     * Rates are kept as ready-made text, so code must parse them before doing any arithmetic.
     */
    private String bloodRate;
    private String damageRate;
    private String blueRate;
    private String block;
    private String hitRate;
    private String skillCooldown;
    private String evasion;
    private String criticalRate;
    private String finalDamageBonus;
    private String criticalDamage;
    private FightDataBean fightData;
    /**
     * talentData and bloodData share BloodDataBean.
     */
    private BloodDataBean talentData;
    private BloodDataBean bloodData;

    public String getName() {
        return name;
    }

    public String getSectName() {
        return sectName;
    }

    public int getSex() {
        return sex;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getCombatPower() {
        return combatPower;
    }

    /**
     * A setter lets combatPower change without a new parse.
     */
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

    public Long getExperience() {
        return experience;
    }

    /**
     * Accepts null, which getExperience then returns unchanged.
     */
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

    public int getStrengthAll() {
        return strengthAll;
    }

    public int getConstitutionAll() {
        return constitutionAll;
    }

    public int getEnduranceAll() {
        return enduranceAll;
    }

    public int getMagicAll() {
        return magicAll;
    }

    public int getAgilityAll() {
        return agilityAll;
    }

    public long getHp() {
        return hp;
    }

    public long getAtkSpd() {
        return atkSpd;
    }

    public long getSuperX() {
        return superX;
    }

    public long getArmorPenetration() {
        return armorPenetration;
    }

    public long getAttack() {
        return attack;
    }

    public long getLeech() {
        return leech;
    }

    public long getDef() {
        return def;
    }

    public long getOpposeViolence() {
        return opposeViolence;
    }

    public long getSpeed() {
        return speed;
    }

    public long getDamageImmunity() {
        return damageImmunity;
    }

    public long getRealInjury() {
        return realInjury;
    }

    public long getReboundInjury() {
        return reboundInjury;
    }

    public String getBloodRate() {
        return bloodRate;
    }

    public String getDamageRate() {
        return damageRate;
    }

    public String getBlueRate() {
        return blueRate;
    }

    public String getBlock() {
        return block;
    }

    public String getHitRate() {
        return hitRate;
    }

    public String getSkillCooldown() {
        return skillCooldown;
    }

    public String getEvasion() {
        return evasion;
    }

    public String getCriticalRate() {
        return criticalRate;
    }

    public String getFinalDamageBonus() {
        return finalDamageBonus;
    }

    public String getCriticalDamage() {
        return criticalDamage;
    }

    public FightDataBean getFightData() {
        return fightData;
    }

    public BloodDataBean getTalentData() {
        return talentData;
    }

    public BloodDataBean getBloodData() {
        return bloodData;
    }

    public static class BloodDataBean {
        private String name;
        /**
         * scale is an int, unlike the String name fields.
         */
        private int scale;
        private String additionName;

        public String getName() {
            return name;
        }

        public int getScale() {
            return scale;
        }

        public String getAdditionName() {
            return additionName;
        }
    }
}
