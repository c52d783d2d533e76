/*
 * Holds the mall's four tabs, each a list with one entry per floor, along with the user's
 * currencies as Strings. Every field is read-only after parsing except an item's canBuy.
 */
package com.veldetro.game.bean;

import java.util.List;

/** Mall tabs (one list entry per floor) and the user's currencies. */
public class MallDataBean {
    private UserInfoBean userInfo;
    /**
     * Tab names are used exactly as the data supplies them.
     */
    private List<MallItemListBean> cangbaoge;
    private List<MallItemListBean> xianfu;
    private List<MallItemListBean> voidTower;
    private List<MallItemListBean> demon;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public List<MallItemListBean> getCangbaoge() {
        return cangbaoge;
    }

    public List<MallItemListBean> getXianfu() {
        return xianfu;
    }

    public List<MallItemListBean> getVoidTower() {
        return voidTower;
    }

    public List<MallItemListBean> getDemon() {
        return demon;
    }

    public static class UserInfoBean {
        private String spiritStone;
        private String fairyJade;
        private String towerMoney;
        private String demonAchieve;

        public String getSpiritStone() {
            return spiritStone;
        }

        public String getFairyJade() {
            return fairyJade;
        }

        public String getTowerMoney() {
            return towerMoney;
        }

        public String getDemonAchieve() {
            return demonAchieve;
        }
    }

    /** One floor of a mall tab. */
    public static class MallItemListBean {
        /**
         * The floor has a canBuy flag of its own, separate from each item's.
         */
        private int canBuy;
        private List<MallItem> mallItemList;

        public int getCanBuy() {
            return canBuy;
        }

        public List<MallItem> getMallItemList() {
            return mallItemList;
        }

        public static class MallItem {
            private String mallItemId;
            private int itemId;
            private String itemName;
            private String title;
            private String content;
            /**
             * quantity is an int here, while price is a String. priceItemId names the item that is
             * paid with.
             */
            private int quantity;
            private String price;
            private int priceItemId;
            /**
             * A missing value reads as 0.
             */
            private int canBuy;
            private int canMany;

            public String getMallItemId() {
                return mallItemId;
            }

            public int getItemId() {
                return itemId;
            }

            public String getItemName() {
                return itemName;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public int getQuantity() {
                return quantity;
            }

            public String getPrice() {
                return price;
            }

            public int getPriceItemId() {
                return priceItemId;
            }

            public int getCanBuy() {
                return canBuy;
            }

            /**
             * canBuy is the only value in this bean with a setter, so it is the only one that can
             * change after parsing.
             */
            public void setCanBuy(int canBuy) {
                this.canBuy = canBuy;
            }

            public int getCanMany() {
                return canMany;
            }
        }
    }
}
