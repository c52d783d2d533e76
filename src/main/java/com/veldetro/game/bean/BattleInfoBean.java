/*
 * Records one entry of a battle log: an attacker and a target by name, speed and HP, with the
 * damage, type and time of the entry. BattleResponseBean collects these in its logs list. The
 * class only stores values and no setter checks or relates them, so attackerHp, for example, is
 * not derived from attackerHpInit and damage here.
 */
package com.veldetro.game.bean;

public class BattleInfoBean {
    /**
     * type is an int and typeId a String, both set separately, and nothing keeps them in
     * agreement.
     */
    private int type;
    private String typeId;
    private String attackerName;
    /**
     * Speeds are float, unlike the int HP and damage fields, so fractional values pass through as
     * set.
     */
    private float attackerSpeed;
    private String targetName;
    private float targetSpeed;
    /**
     * int fields default to 0, so an unset damage or HP reads the same as an explicit zero.
     */
    private int damage;
    private int attackerHpInit;
    private int attackerHp;
    private int targetHp;
    private int lastHp;
    private int time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getAttackerName() {
        return attackerName;
    }

    public void setAttackerName(String attackerName) {
        this.attackerName = attackerName;
    }

    public float getAttackerSpeed() {
        return attackerSpeed;
    }

    public void setAttackerSpeed(float attackerSpeed) {
        this.attackerSpeed = attackerSpeed;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public float getTargetSpeed() {
        return targetSpeed;
    }

    public void setTargetSpeed(float targetSpeed) {
        this.targetSpeed = targetSpeed;
    }

    public int getDamage() {
        return damage;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }

    public int getAttackerHpInit() {
        return attackerHpInit;
    }

    public void setAttackerHpInit(int attackerHpInit) {
        this.attackerHpInit = attackerHpInit;
    }

    public int getAttackerHp() {
        return attackerHp;
    }

    public void setAttackerHp(int attackerHp) {
        this.attackerHp = attackerHp;
    }

    public int getTargetHp() {
        return targetHp;
    }

    public void setTargetHp(int targetHp) {
        this.targetHp = targetHp;
    }

    public int getLastHp() {
        return lastHp;
    }

    public void setLastHp(int lastHp) {
        this.lastHp = lastHp;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
