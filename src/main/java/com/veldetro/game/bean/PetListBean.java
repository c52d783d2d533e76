/*
 * Groups pets into an all list plus four lists named for strength, constitution, endurance and
 * agility, each holding PetBean. The lists are separate references set one by one, so one PetBean
 * may sit in several lists. Nothing here checks that a pet in strengthList is also in all, or that
 * the lists agree. PetBean is a flat record of identity, status, level, combat values, attribute
 * values with matching colour strings, and evolution counts, most of them kept as text.
 */
package com.veldetro.game.bean;

import java.util.List;

public class PetListBean {
    /**
     * Null until setAll runs. getAll returns the stored list, so adding to it through the getter
     * changes this bean.
     */
    private List<PetBean> all;
    /**
     * Named strengthList while its siblings drop the List suffix. The getter and setter follow the
     * field name, so any name-based mapping of the lists must use strengthList here.
     */
    private List<PetBean> strengthList;
    private List<PetBean> constitution;
    private List<PetBean> endurance;
    private List<PetBean> agility;

    public List<PetBean> getAll() {
        return all;
    }

    public void setAll(List<PetBean> all) {
        this.all = all;
    }

    public List<PetBean> getStrengthList() {
        return strengthList;
    }

    public void setStrengthList(List<PetBean> strengthList) {
        this.strengthList = strengthList;
    }

    public List<PetBean> getConstitution() {
        return constitution;
    }

    public void setConstitution(List<PetBean> constitution) {
        this.constitution = constitution;
    }

    public List<PetBean> getEndurance() {
        return endurance;
    }

    public void setEndurance(List<PetBean> endurance) {
        this.endurance = endurance;
    }

    public List<PetBean> getAgility() {
        return agility;
    }

    public void setAgility(List<PetBean> agility) {
        this.agility = agility;
    }

    /**
     * Static nested, so no PetListBean instance is needed to create one; PetResponseBean reaches
     * these through its petList field.
     */
    public static class PetBean {
        /**
         * Two identifiers of different types: petId is an int defaulting to 0, and id is a String
         * defaulting to null. No code here ties one to the other.
         */
        private int petId;
        private String id;
        private String name;
        private String attributeTypeStr;
        /**
         * petStatus holds an int code and petStatusStr a text form. They are set separately, so a
         * caller that changes one must change the other to keep them consistent.
         */
        private int petStatus;
        private String petStatusStr;
        /**
         * A String, so the class does no checking of its format.
         */
        private String color;
        private int level;
        private String upgradeExperience;
        private String combatPower;
        /**
         * type and typeStr follow the same int-plus-text pairing as petStatus and petStatusStr.
         */
        private int type;
        private String typeStr;
        /**
         * An int rather than a boolean, so any int value can be stored, and how it is read is up
         * to callers.
         */
        private int canEvolution;

        /**
         * The six combat values are Strings, so comparing or summing them needs the caller to
         * parse them first.
         */
        private String attack;
        private String hp;
        private String def;
        private String bloodRate;
        private String hitRate;
        private String evasion;

        /**
         * attributePoint is a String here, though LevelInfoBean holds its attributePoint as an
         * int, so moving a value between them needs conversion. Each attribute String also has a
         * sibling colour String set independently, so updating a value without its colour leaves
         * the old colour in place.
         */
        private String attributePoint;
        private String strength;
        private String strengthColor;
        private String constitution;
        private String constitutionColor;
        private String endurance;
        private String enduranceColor;
        private String agility;
        private String agilityColor;
        /**
         * Set on its own, not computed from attributePoint or the four attribute fields.
         */
        private String attributePointScaleStr;


        /**
         * Both default to 0. Nothing here keeps evolutionTimes at or below totalEvolutionTimes, or
         * links either to canEvolution.
         */
        private int evolutionTimes;
        private int totalEvolutionTimes;

        public int getPetId() {
            return petId;
        }

        public void setPetId(int petId) {
            this.petId = petId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAttributeTypeStr() {
            return attributeTypeStr;
        }

        public void setAttributeTypeStr(String attributeTypeStr) {
            this.attributeTypeStr = attributeTypeStr;
        }

        public int getPetStatus() {
            return petStatus;
        }

        public void setPetStatus(int petStatus) {
            this.petStatus = petStatus;
        }

        public String getPetStatusStr() {
            return petStatusStr;
        }

        public void setPetStatusStr(String petStatusStr) {
            this.petStatusStr = petStatusStr;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getUpgradeExperience() {
            return upgradeExperience;
        }

        public void setUpgradeExperience(String upgradeExperience) {
            this.upgradeExperience = upgradeExperience;
        }

        public String getCombatPower() {
            return combatPower;
        }

        public void setCombatPower(String combatPower) {
            this.combatPower = combatPower;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTypeStr() {
            return typeStr;
        }

        public void setTypeStr(String typeStr) {
            this.typeStr = typeStr;
        }

        public int getCanEvolution() {
            return canEvolution;
        }

        public void setCanEvolution(int canEvolution) {
            this.canEvolution = canEvolution;
        }

        public String getAttack() {
            return attack;
        }

        public void setAttack(String attack) {
            this.attack = attack;
        }

        public String getHp() {
            return hp;
        }

        public void setHp(String hp) {
            this.hp = hp;
        }

        public String getDef() {
            return def;
        }

        public void setDef(String def) {
            this.def = def;
        }

        public String getBloodRate() {
            return bloodRate;
        }

        public void setBloodRate(String bloodRate) {
            this.bloodRate = bloodRate;
        }

        public String getHitRate() {
            return hitRate;
        }

        public void setHitRate(String hitRate) {
            this.hitRate = hitRate;
        }

        public String getEvasion() {
            return evasion;
        }

        public void setEvasion(String evasion) {
            this.evasion = evasion;
        }

        public String getAttributePoint() {
            return attributePoint;
        }

        public void setAttributePoint(String attributePoint) {
            this.attributePoint = attributePoint;
        }

        public String getAttributePointScaleStr() {
            return attributePointScaleStr;
        }

        public void setAttributePointScaleStr(String attributePointScaleStr) {
            this.attributePointScaleStr = attributePointScaleStr;
        }

        public String getStrength() {
            return strength;
        }

        public void setStrength(String strength) {
            this.strength = strength;
        }

        public String getStrengthColor() {
            return strengthColor;
        }

        public void setStrengthColor(String strengthColor) {
            this.strengthColor = strengthColor;
        }

        public String getConstitution() {
            return constitution;
        }

        public void setConstitution(String constitution) {
            this.constitution = constitution;
        }

        public String getConstitutionColor() {
            return constitutionColor;
        }

        public void setConstitutionColor(String constitutionColor) {
            this.constitutionColor = constitutionColor;
        }

        public String getEndurance() {
            return endurance;
        }

        public void setEndurance(String endurance) {
            this.endurance = endurance;
        }

        public String getEnduranceColor() {
            return enduranceColor;
        }

        public void setEnduranceColor(String enduranceColor) {
            this.enduranceColor = enduranceColor;
        }

        public String getAgility() {
            return agility;
        }

        public void setAgility(String agility) {
            this.agility = agility;
        }

        public String getAgilityColor() {
            return agilityColor;
        }

        public void setAgilityColor(String agilityColor) {
            this.agilityColor = agilityColor;
        }

        public int getEvolutionTimes() {
            return evolutionTimes;
        }

        public void setEvolutionTimes(int evolutionTimes) {
            this.evolutionTimes = evolutionTimes;
        }

        public int getTotalEvolutionTimes() {
            return totalEvolutionTimes;
        }

        public void setTotalEvolutionTimes(int totalEvolutionTimes) {
            this.totalEvolutionTimes = totalEvolutionTimes;
        }
    }


}
