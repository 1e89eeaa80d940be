/*
 * Holds the recharge page's offer: goods that can be bought and channels that can pay, with prices
 * kept as strings. Each item has a select flag the page can set. RechargeActivity sets the goods
 * flags on tap, while the pay button reads the adapters' selected positions.
 */
package com.ixdelin.huokexia.bean;

import java.util.List;

public class RechargeBean {
    private List<GoodsBean> goods;
    private List<PayChannelsBean> payChannels;

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public List<PayChannelsBean> getPayChannels() {
        return payChannels;
    }

    public static class GoodsBean {
        private String goodsCode;
        private String name;
        private String originPrice;
        private String currentPrice;
        private String description;
        /**
         * select starts false unless the input sets it; each goods tap rewrites it for every item.
         */
        private boolean select;

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getName() {
            return name;
        }

        public String getOriginPrice() {
            return originPrice;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public String getDescription() {
            return description;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    public static class PayChannelsBean {
        private String channelCode;
        private String name;
        private String logo;
        /**
         * RechargeActivity never sets this flag; the chosen channel comes from the channel
         * adapter's selected position.
         */
        private boolean select;

        public String getChannelCode() {
            return channelCode;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
