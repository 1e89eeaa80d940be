package com.tencent.sonic.sdk;

/**
 * Stand-in for Tencent VasSonic (not served): only the members this app uses.
 */
public class SonicSession {
    private SonicSessionClient sessionClient;

    /**
     * Rebinds and returns true; VasSonic returns false once bound.
     */
    public boolean bindClient(SonicSessionClient client) {
        sessionClient = client;
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    public void destroy() {
        sessionClient = null;
    }
}
