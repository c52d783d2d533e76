/*
 * Holds a daily-task response as three parts: active rewards, tasks, and the user's active points.
 * The classes have no setters or constructors, so fields get values only through reflective
 * assignment and otherwise keep their defaults.
 */
package com.veldetro.game.bean;

import java.util.List;

/** Daily task list with active rewards and the user's active points. */
public class DailyTaskResponseBean {
    /**
     * Either list can be null if it was never assigned; the getters return them as held.
     */
    private List<DailyTaskBean> activeList;
    private List<DailyTaskBean> tasksList;
    private UserActiveInfoBean userActiveInfo;

    public List<DailyTaskBean> getActiveList() {
        return activeList;
    }

    public List<DailyTaskBean> getTasksList() {
        return tasksList;
    }

    public UserActiveInfoBean getUserActiveInfo() {
        return userActiveInfo;
    }

    /** A daily-task, active-reward or VIP row. */
    public static class DailyTaskBean {
        private String id;
        private String name;
        /**
         * The meaning of each status value is not defined here.
         */
        private int status;
        private String reward;
        /**
         * A missing itemId reads as 0, while the String fields read as null.
         */
        private int itemId;
        private String itemName;
        private String quantity;
        private String xianyu;
        /**
         * The same row type serves every list, so fields that don't apply to a row stay at their
         * defaults.
         */
        private String rechargeXianyu;
        private String vipId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public String getReward() {
            return reward;
        }

        public int getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getXianyu() {
            return xianyu;
        }

        public String getRechargeXianyu() {
            return rechargeXianyu;
        }

        public String getVipId() {
            return vipId;
        }
    }

    public static class UserActiveInfoBean {
        /**
         * Active points are kept as a String, not a number.
         */
        private String active;

        public String getActive() {
            return active;
        }
    }
}
