/*
 * Groups coin records under the nested RecordsBean; the outer class itself holds no fields.
 */
package com.ixdelin.huokexia.bean;

public class MoneyRecordBean {

    /**
     * One coin record: type 1 is a recharge, 0 a spending.
     */
    public static class RecordsBean {
        private String title;
        private String optDate;
        private int type;
        /**
         * amount is kept as a string and is not parsed here.
         */
        private String amount;

        public String getTitle() {
            return title;
        }

        public String getOptDate() {
            return optDate;
        }

        public int getType() {
            return type;
        }

        public String getAmount() {
            return amount;
        }
    }
}
