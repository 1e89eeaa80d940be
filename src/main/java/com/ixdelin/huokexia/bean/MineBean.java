/*
 * Holds the data behind the user's own page: user, mobile, coin balance and certificate status as
 * strings, a titled hidden section of pictures with links, and a list of menu entries. Everything
 * is read-only after parsing, and a list or nested bean missing from the input stays null.
 */
package com.ixdelin.huokexia.bean;

import java.util.List;

public class MineBean {
    private HiddenInfoBean hiddenInfo;
    private String user;
    private String mobile;
    /**
     * coin is kept as a string, so any sum needs parsing first.
     */
    private String coin;
    private String certificateStatus;
    private List<MenuListBean> menuList;

    public HiddenInfoBean getHiddenInfo() {
        return hiddenInfo;
    }

    public String getUser() {
        return user;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCoin() {
        return coin;
    }

    public String getCertificateStatus() {
        return certificateStatus;
    }

    public List<MenuListBean> getMenuList() {
        return menuList;
    }

    /**
     * A titled group of pictures, each paired with the link it opens.
     */
    public static class HiddenInfoBean {
        private String title;
        private List<SubListBean> subList;

        public String getTitle() {
            return title;
        }

        public List<SubListBean> getSubList() {
            return subList;
        }

        public static class SubListBean {
            private String picUrl;
            private String jumpUrl;

            public String getPicUrl() {
                return picUrl;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }
    }

    /**
     * One menu row: title, subtitle, a label and the link it opens.
     */
    public static class MenuListBean {
        private String title;
        private String subTitle;
        private String label;
        private String jumpUrl;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getLabel() {
            return label;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
