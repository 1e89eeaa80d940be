/*
 * Temporary store credentials as parsed, with getters only; its three values line up with the
 * credential fields kept in AppConfig.
 */
package com.ixdelin.huokexia.bean;

public class OssTokenBean {
    private String accessKeyId;
    private String accessKeySecret;
    private String token;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getToken() {
        return token;
    }
}
