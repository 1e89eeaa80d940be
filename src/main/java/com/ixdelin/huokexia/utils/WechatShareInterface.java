/*
 * Forwards page script calls to the web activity, which parses the JSON and changes the screen.
 * The WebView invokes JavascriptInterface methods on a background thread of its own, so most
 * methods here hop onto the UI thread with runOnUiThread before the activity touches views.
 */
package com.ixdelin.huokexia.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.ixdelin.huokexia.ui.activity.WebActivity;

/**
 * The object the page reaches as "shareWechatUtils": the page's configuration calls, run on the
 * web screen's main thread.
 */
public class WechatShareInterface {
    private final Context context;
    private final WebActivity webActivity;

    public WechatShareInterface(Context context, WebActivity webActivity) {
        this.context = context;
        this.webActivity = webActivity;
    }

    /**
     * {"backBtn": true, "returnBtn": false}
     */
    @JavascriptInterface
    public void setBackButton(String json) {
        // The JSON string is passed through unparsed. The activity decides what each key means and
        // how a malformed string is handled.
        webActivity.runOnUiThread(() -> webActivity.applyBackButtonConfig(json));
    }

    @JavascriptInterface
    public void setPullToRefresh(boolean enabled) {
        // The flag is captured by the lambda, so the value the page sent is the one applied when
        // the UI thread runs it.
        webActivity.runOnUiThread(() -> webActivity.setRefreshEnabled(enabled));
    }

    @JavascriptInterface
    public void setNavigationBar(boolean visible) {
        webActivity.setNavigationBarVisible(visible);
    }

    /**
     * {"listenBackEvent": {...}, "enablePullToRefresh": true, "showNavigationBar": true,
     * "rightCorner": {"text": "...", "icon": "...", "linkUrl": "..."}}
     */
    @JavascriptInterface
    public void setPageConfig(String json) {
        // Like setBackButton, the whole configuration string goes to the activity unparsed, in a
        // single UI-thread step.
        webActivity.runOnUiThread(() -> webActivity.applyPageConfig(json));
    }
}
