/*
 * Pairs a prompt text with a target URL string; both are stored and returned unchanged.
 */
package com.ixdelin.huokexia.bean;

public class NotifyBean {

    private String promptInfo;
    private String targetUrl;

    public String getPromptInfo() {
        return promptInfo;
    }

    public void setPromptInfo(String promptInfo) {
        this.promptInfo = promptInfo;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
