/*
 * Keeps, for the page's script calls, the Sonic session client and the opening intent handed in at
 * construction. Neither can be replaced afterwards.
 */
package com.ixdelin.huokexia.utils;

import android.content.Intent;

/**
 * The object the page reaches as "sonic": the session's client and the intent that opened the page
 * (with its "loadUrlTime").
 */
public class SonicJsBridge {
    private final SonicSessionClientImpl sessionClient;
    private final Intent intent;

    public SonicJsBridge(SonicSessionClientImpl sessionClient, Intent intent) {
        this.sessionClient = sessionClient;
        this.intent = intent;
    }
}
