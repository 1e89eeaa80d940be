/*
 * Holds one order's detail in five parts: what the current user may do with it, the user's basic
 * data, the loan's terms, its price and grouped credit details. Credit details nest three deep:
 * groups, then named sections with an index and an open flag, then rows of name, value and title.
 * Only a section's open flag can change after parsing.
 */
package com.ixdelin.huokexia.bean;

import java.util.List;

public class OrderDetailBean {
    private OperateInfoBean operateInfo;
    private UserBasicInfoBean userBasicInfo;
    private LoanBasicInfoBean loanBasicInfo;
    private LoanPriceInfoBean loanPriceInfo;
    private List<UserCreditInfoBean> userCreditInfo;

    public OperateInfoBean getOperateInfo() {
        return operateInfo;
    }

    public UserBasicInfoBean getUserBasicInfo() {
        return userBasicInfo;
    }

    public LoanBasicInfoBean getLoanBasicInfo() {
        return loanBasicInfo;
    }

    public LoanPriceInfoBean getLoanPriceInfo() {
        return loanPriceInfo;
    }

    public List<UserCreditInfoBean> getUserCreditInfo() {
        return userCreditInfo;
    }

    public static class OperateInfoBean {
        /**
         * Both flags default to false when they are absent from the input.
         */
        private boolean curHasPlacedOrder;
        private boolean forSale;

        public boolean isCurHasPlacedOrder() {
            return curHasPlacedOrder;
        }

        public boolean isForSale() {
            return forSale;
        }
    }

    public static class UserBasicInfoBean {
        private String userDesc;
        private boolean userAuthStatus;
        private String mobile;

        public String getUserDesc() {
            return userDesc;
        }

        public boolean isUserAuthStatus() {
            return userAuthStatus;
        }

        public String getMobile() {
            return mobile;
        }
    }

    public static class LoanBasicInfoBean {
        /**
         * orderTime is a long, while DateUtils takes millis as a string, so it must go through
         * String.valueOf before it can be formatted there.
         */
        private long orderTime;
        /**
         * loanAmount and cycleTime are ints, so Gson rejects a fractional value in the input.
         */
        private int loanAmount;
        private String loanPurpose;
        private int cycleTime;

        public long getOrderTime() {
            return orderTime;
        }

        public int getLoanAmount() {
            return loanAmount;
        }

        public String getLoanPurpose() {
            return loanPurpose;
        }

        public int getCycleTime() {
            return cycleTime;
        }
    }

    public static class LoanPriceInfoBean {
        /**
         * A price missing from the input leaves originPrice at 0.
         */
        private int originPrice;

        public int getOriginPrice() {
            return originPrice;
        }
    }

    /**
     * A group of credit details; fold groups open and close on tap.
     */
    public static class UserCreditInfoBean {
        private boolean fold;
        private List<ListBeanX> list;

        public boolean isFold() {
            return fold;
        }

        public List<ListBeanX> getList() {
            return list;
        }

        public static class ListBeanX {
            private String name;
            private int index;
            private boolean open;
            private List<ListBean> list;

            public String getName() {
                return name;
            }

            public int getIndex() {
                return index;
            }

            public boolean isOpen() {
                return open;
            }

            /**
             * This is the only setter in the detail tree, so toggling a section needs no new
             * request.
             */
            public void setOpen(boolean open) {
                this.open = open;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * One row of a section: its name, value and title, all strings.
             */
            public static class ListBean {
                private String name;
                private String value;
                private String title;

                public String getName() {
                    return name;
                }

                public String getValue() {
                    return value;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
