/*
 * Holds the levels of two progress tracks of the same shape, each with experience toward the next
 * level and a list of items.
 */
package com.veldetro.game.bean;

import java.util.List;

/** Talent and bloodline levels; Java so that isMax keeps the getIsMax() getter. */
public class TalentBloodResponseBean {
    private TalentBean talent;
    /**
     * blood reuses TalentBean, so both tracks have the same fields.
     */
    private TalentBean blood;

    public TalentBean getTalent() {
        return talent;
    }

    public TalentBean getBlood() {
        return blood;
    }

    public static class TalentBean {
        private int level;
        private String name;
        /**
         * Experience values are long, so large totals don't overflow an int.
         */
        private long upgradeExp;
        private long experience;
        /**
         * isMax is an int, not a boolean.
         */
        private int isMax;
        /**
         * May be null if never assigned.
         */
        private List<TalentItemBean> itemList;

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public long getUpgradeExp() {
            return upgradeExp;
        }

        public long getExperience() {
            return experience;
        }

        public int getIsMax() {
            return isMax;
        }

        public List<TalentItemBean> getItemList() {
            return itemList;
        }
    }

    public static class TalentItemBean {
        private int quantity;
        private String name;
        private String propType;

        public int getQuantity() {
            return quantity;
        }

        public String getName() {
            return name;
        }

        public String getPropType() {
            return propType;
        }
    }
}
