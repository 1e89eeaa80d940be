package com.tencent.sonic.sdk;

/**
 * Stand-in for Tencent VasSonic (not served): only the members this app uses. Without a cache
 * every resource is left to the web view.
 */
public abstract class SonicSessionClient {

    public void pageFinish(String url) {
    }

    public Object requestResource(String url) {
        return null;
    }
}
