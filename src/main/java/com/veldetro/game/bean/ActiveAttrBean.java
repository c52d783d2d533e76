/*
 * Holds two snapshots of the same shape: the current and the next attribute point level. Each is
 * an AttributePointBean, which pairs five single "next" entries with five lists of
 * AttributeDescBean entries. Every member is a plain field with a getter and setter in JavaBeans
 * naming, so the whole tree is filled and read from outside and has no logic of its own. Fields
 * stay null or zero until a setter runs. Getters hand back the stored references, so a caller that
 * changes a returned list changes this bean too.
 */
package com.veldetro.game.bean;

import java.util.List;

public class ActiveAttrBean {
    /**
     * Null until setAttributePointLevel is called, and getAttributePointLevel returns this same
     * object.
     */
    private AttributePointBean attributePointLevel;
    /**
     * Same type as attributePointLevel and set on its own, so nothing here keeps the two levels
     * consistent with each other.
     */
    private AttributePointBean nextAttributePointLevel;

    public AttributePointBean getAttributePointLevel() {
        return attributePointLevel;
    }

    public void setAttributePointLevel(AttributePointBean attributePointLevel) {
        this.attributePointLevel = attributePointLevel;
    }

    public AttributePointBean getNextAttributePointLevel() {
        return nextAttributePointLevel;
    }

    public void setNextAttributePointLevel(AttributePointBean nextAttributePointLevel) {
        this.nextAttributePointLevel = nextAttributePointLevel;
    }

    /**
     * Static nested, so it can be created without an ActiveAttrBean instance.
     */
    public static class AttributePointBean {
        /**
         * Each of the five next fields holds one entry, while the matching lists below hold any
         * number. The two are stored separately, and no code here links an entry to its list.
         */
        private AttributeDescBean nextStrength;
        private AttributeDescBean nextConstitution;
        private AttributeDescBean nextEndurance;
        private AttributeDescBean nextMagic;
        private AttributeDescBean nextAgility;

        /**
         * The list reference is stored as given, so null, empty and duplicate entries all pass
         * through unchanged.
         */
        private List<AttributeDescBean> strength;
        private List<AttributeDescBean> constitution;
        private List<AttributeDescBean> endurance;
        private List<AttributeDescBean> magic;
        private List<AttributeDescBean> agility;

        public List<AttributeDescBean> getStrength() {
            return strength;
        }

        public void setStrength(List<AttributeDescBean> strength) {
            this.strength = strength;
        }

        public List<AttributeDescBean> getConstitution() {
            return constitution;
        }

        public void setConstitution(List<AttributeDescBean> constitution) {
            this.constitution = constitution;
        }

        public List<AttributeDescBean> getEndurance() {
            return endurance;
        }

        public void setEndurance(List<AttributeDescBean> endurance) {
            this.endurance = endurance;
        }

        public List<AttributeDescBean> getMagic() {
            return magic;
        }

        public void setMagic(List<AttributeDescBean> magic) {
            this.magic = magic;
        }

        public List<AttributeDescBean> getAgility() {
            return agility;
        }

        public void setAgility(List<AttributeDescBean> agility) {
            this.agility = agility;
        }

        public AttributeDescBean getNextStrength() {
            return nextStrength;
        }

        public void setNextStrength(AttributeDescBean nextStrength) {
            this.nextStrength = nextStrength;
        }

        public AttributeDescBean getNextConstitution() {
            return nextConstitution;
        }

        public void setNextConstitution(AttributeDescBean nextConstitution) {
            this.nextConstitution = nextConstitution;
        }

        public AttributeDescBean getNextEndurance() {
            return nextEndurance;
        }

        public void setNextEndurance(AttributeDescBean nextEndurance) {
            this.nextEndurance = nextEndurance;
        }

        public AttributeDescBean getNextMagic() {
            return nextMagic;
        }

        public void setNextMagic(AttributeDescBean nextMagic) {
            this.nextMagic = nextMagic;
        }

        public AttributeDescBean getNextAgility() {
            return nextAgility;
        }

        public void setNextAgility(AttributeDescBean nextAgility) {
            this.nextAgility = nextAgility;
        }

        /**
         * One entry made of an int point that defaults to 0 and a String value that defaults to
         * null. Because value is text, any parsing or formatting of it happens in the caller.
         */
        public static class AttributeDescBean {
            private int point;
            private String value;

            public int getPoint() {
                return point;
            }

            public void setPoint(int point) {
                this.point = point;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
