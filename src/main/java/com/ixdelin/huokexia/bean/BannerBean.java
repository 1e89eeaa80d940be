/*
 * One banner's picture URL and the URL it opens, with getters only.
 */
package com.ixdelin.huokexia.bean;

public class BannerBean {
    private String imageUrl;
    private String targetUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
