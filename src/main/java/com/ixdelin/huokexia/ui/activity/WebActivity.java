/*
 * Hosts one web page whose address arrives in the "url" intent extra, sets up the WebView, sends
 * .apk and tel: links to the system, and serves resources through a Sonic session when one exists.
 * Page script reaches the activity through the "sonic" and "shareWechatUtils" JavaScript
 * interfaces and through applyBackButtonConfig and applyPageConfig. Those calls set the flags and
 * the right-corner toolbar content that onBackPressed, onOptionsItemSelected and onViewClicked
 * read later. While backBtnEnabled is set, back actions are passed to the page by calling its
 * sendBackEvent() function instead of navigating natively. Lifecycle callbacks forward resume and
 * pause to the WebView and tear down the session and the view on destroy.
 */
package com.ixdelin.huokexia.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdelin.huokexia.MyApplication;
import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.base.BaseActivity;
import com.ixdelin.huokexia.utils.SonicRuntimeImpl;
import com.ixdelin.huokexia.utils.SonicJsBridge;
import com.ixdelin.huokexia.utils.SonicSessionClientImpl;
import com.ixdelin.huokexia.utils.WechatShareInterface;
import com.ixdelin.normal.base.baseutile.EmptyUtils;
import com.ixdelin.normal.base.baseutile.GlideUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;

import java.util.ArrayList;

public class WebActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.toolbar_subtitle_img)
    ImageView toolbarSubtitleImg;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Page address read from the "url" extra in initView and loaded at the end of initWebView;
     * onPageFinished also reports it to the Sonic client.
     */
    private String url;
    /**
     * Target of the right-corner button, set only from rightCorner.linkUrl in applyPageConfig;
     * while it is null or empty, both click paths in onViewClicked do nothing for a non-close
     * label.
     */
    private String linkUrl;
    /**
     * When non-null, it is bound to a client in initWebView, asked for resources in
     * shouldInterceptRequest, told of page finishes and destroyed in onDestroy.
     */
    private SonicSession sonicSession;
    /**
     * When true, the hardware back key, and the toolbar home button once history is empty, call
     * the page's sendBackEvent() instead of navigating.
     */
    private boolean backBtnEnabled;
    //标识按钮和关闭按钮的开启与关闭
    private boolean returnBtnEnabled;
    private boolean closeBtnEnabled;
    /**
     * Read once in onPageFinished, which clears it before calling reload() so that the reload's
     * own finish does not reload again.
     */
    private boolean reloadPending;

    /**
     * Only the "url" extra is set, so onBackPressed from an activity started here finishes without
     * reopening MainActivity.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Must be read before initWebView, which ends by loading this address.
        url = getIntent().getStringExtra("url");
        initWebView();
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        swipeRefreshLayout.setOnRefreshListener(this);

        //Sonic初始化
        if (!SonicEngine.isGetInstanceAllowed()) {
            // The engine is process-wide, so it is created only when no instance can be fetched
            // yet; later activities reuse it.
            SonicEngine.createInstance(new SonicRuntimeImpl(this), new SonicConfig.Builder().build());
        }
        SonicSessionClientImpl sonicSessionClient = null;
        // A client is made only for an existing session; otherwise the SonicJsBridge below
        // receives a null client.
        if (sonicSession != null) {
            sonicSessionClient = new SonicSessionClientImpl();
            sonicSession.bindClient(sonicSessionClient);
        }
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setDefaultTextEncodingName("utf-8");

        settings.setNeedInitialFocus(false);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        webview.removeJavascriptInterface("searchBoxJavaBridge_");

        // The load start time goes into the intent before that same intent is handed to
        // SonicJsBridge on the next line.
        getIntent().putExtra("loadUrlTime", System.currentTimeMillis());
        webview.addJavascriptInterface(new SonicJsBridge(sonicSessionClient, getIntent()), "sonic");
        webview.addJavascriptInterface(new WechatShareInterface(this, this), "shareWechatUtils");
        webview.requestFocusFromTouch();
        // 调试版允许远程调试网页内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Runs after every layout pass of the window, because matching views may appear after the
        // page loads. findViewsWithText matches views whose text contains the label, ignoring
        // case, and only the first match is hidden.
        getWindow().getDecorView().addOnLayoutChangeListener((View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
            ArrayList<View> outView = new ArrayList<View>();
            getWindow().getDecorView().findViewsWithText(outView, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
            if (outView != null && outView.size() > 0) {
                outView.get(0).setVisibility(View.GONE);
            }
        });
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String apkKey = ".apk";
                if (url.contains(apkKey)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("tel:")) {
                    // Returning true keeps the WebView from trying to load the tel: scheme itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Stops the pull-to-refresh spinner that onRefresh started.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (sonicSession != null) {
                    // Reports the activity's url field, not the finished page's address, because
                    // the parameter named url shadows that field here.
                    sonicSession.getSessionClient().pageFinish(WebActivity.this.url);
                }
                if (reloadPending) {
                    reloadPending = false;
                    webView.reload();
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // Returning null lets the WebView fetch the resource itself.
                if (sonicSession != null) {
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                }
                return null;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                // Newer API levels call this overload. It reduces the request to its URL so that
                // both overloads share the same Sonic lookup.
                return shouldInterceptRequest(webView, request.getUrl().toString());
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Runs on every title change. The arrow icon and the colours are set again after
                // initToolbar, in case it resets them.
                initToolbar(title);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow_dark_blue);
                toolbarTitle.setTextColor(getResources().getColor(R.color.text_dark_blue));//设置标题颜色
                toolbarSubtitle.setTextColor(getResources().getColor(R.color.text_dark_blue));
            }
        });
        // The right-corner text starts as the close label. onViewClicked compares against this
        // exact text, so once applyPageConfig replaces the text, the button routes to linkUrl
        // instead of closing.
        toolbarSubtitle.setVisibility(View.VISIBLE);
        toolbarSubtitle.setText("关闭");
        // Loading starts only after all clients and bridges are attached, so the first page load
        // already sees them.
        webview.loadUrl(url);
    }

    public void applyBackButtonConfig(String parameter) {
        // Input must be a JSON object that has both boolean keys backBtn and returnBtn. If a key
        // is missing, get returns null and getAsBoolean throws; input that is not an object fails
        // the cast.
        JsonObject jsonObject = (JsonObject) new JsonParser().parse(parameter);
        backBtnEnabled = jsonObject.get("backBtn").getAsBoolean();
        returnBtnEnabled = jsonObject.get("returnBtn").getAsBoolean();
    }

    public void setRefreshEnabled(boolean enabled) {
        // With the layout disabled, the pull gesture is ignored and onRefresh is not called.
        swipeRefreshLayout.setEnabled(enabled);
    }

    public void setNavigationBarVisible(final boolean visible) {
        // The change is posted to the toolbar so this method can be called from any thread.
        getToolbar().post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    getToolbar().setVisibility(View.VISIBLE);
                } else {
                    getToolbar().setVisibility(View.GONE);
                }
            }
        });
    }

    public void applyPageConfig(String parameter) {
        // Top-level keys are optional, and only the keys present change state; for example,
        // {"enablePullToRefresh":false} only disables refresh. Inside listenBackEvent, both
        // backBtn and closeBtn must be present.
        JsonObject jsonObject = (JsonObject) new JsonParser().parse(parameter);
        if (jsonObject.get("listenBackEvent") != null) {
            JsonObject backEvent = jsonObject.get("listenBackEvent").getAsJsonObject();
            backBtnEnabled = backEvent.get("backBtn").getAsBoolean();
            closeBtnEnabled = backEvent.get("closeBtn").getAsBoolean();
        }
        if (jsonObject.get("enablePullToRefresh") != null) {
            setRefreshEnabled(jsonObject.get("enablePullToRefresh").getAsBoolean());
        }
        if (jsonObject.get("showNavigationBar") != null) {
            setNavigationBarVisible(jsonObject.get("showNavigationBar").getAsBoolean());
        }
        //右上角按钮配置信息
        if (jsonObject.get("rightCorner") != null) {
            final JsonObject rightCorner = jsonObject.get("rightCorner").getAsJsonObject();
            // Text and icon together show both views, text alone hides the icon, and icon alone
            // hides the text. With neither key, the toolbar views stay as they were, although
            // linkUrl may still be set below.
            if (rightCorner.get("text") != null && rightCorner.get("icon") != null) {
                // The view changes are posted with runOnUiThread because this method does not run
                // them on the main thread itself.
                runOnUiThread(new Runnable() {
                    public void run() {
                        toolbarSubtitle.setVisibility(View.VISIBLE);
                        toolbarSubtitleImg.setVisibility(View.VISIBLE);
                        toolbarSubtitle.setText(rightCorner.get("text").getAsString());
                        GlideUtils.loadCroppedImage(MyApplication.appContext,rightCorner.get("icon").getAsString(),toolbarSubtitleImg);
                    }
                });
            } else if (rightCorner.get("text") != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        toolbarSubtitleImg.setVisibility(View.GONE);
                        toolbarSubtitle.setVisibility(View.VISIBLE);
                        toolbarSubtitle.setText(rightCorner.get("text").getAsString());
                    }
                });
            } else if (rightCorner.get("icon") != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        toolbarSubtitleImg.setVisibility(View.VISIBLE);
                        toolbarSubtitle.setVisibility(View.GONE);
                        GlideUtils.loadCroppedImage(MyApplication.appContext,rightCorner.get("icon").getAsString(),toolbarSubtitleImg);
                    }
                });
            }
            // When this key is absent, linkUrl keeps its value from an earlier call.
            if (rightCorner.get("linkUrl") != null) {
                linkUrl = rightCorner.get("linkUrl").getAsString();
            }
        }
    }

    /**
     * 重写点击系统安卓的返回键的点击事件
     */
    @Override
    public void onBackPressed() {
        // The order is: let the page handle back, then step back in WebView history, then leave. A
        // "from" extra reopens MainActivity before this activity finishes.
        if (backBtnEnabled) {
            webview.loadUrl("javascript:sendBackEvent()");
        } else {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                if (getIntent().hasExtra("from")) {
                    MainActivity.start(this);
                }
                finish();
            }
        }
    }

    /**
     * webview resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // webview is set to null in onDestroy and by the binding's unbind, so it is checked before
        // use.
        if (webview != null) {
            webview.onResume();
        }
    }

    /**
     * webview pause
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (webview != null) {
            webview.onPause();
        }
    }

    /**
     * webview destroy
     */
    @Override
    protected void onDestroy() {
        // The session is destroyed first. The WebView is then removed from its parent before
        // destroy(), so the view tree no longer holds a destroyed view.
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
        if (webview != null) {
            ViewParent parent = webview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webview);
            }
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }
        super.onDestroy();
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onRefresh() {
        // onPageFinished stops the spinner once the reload completes.
        webview.reload();
    }

    @OnClick({R.id.toolbar_subtitle, R.id.toolbar_subtitle_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_subtitle:
                // With the close label, the activity finishes unless returnBtnEnabled is set, in
                // which case the page's sendBackEvent() decides. Any other label routes to linkUrl
                // when it is set.
                if (toolbarSubtitle.getText().toString().trim().equals("关闭") && !returnBtnEnabled) {
                    finish();
                } else if (toolbarSubtitle.getText().toString().trim().equals("关闭") && returnBtnEnabled) {
                    webview.loadUrl("javascript:sendBackEvent()");
                } else {
                    if (!EmptyUtils.isStringEmpty(linkUrl)){
                        RouterActivity.start(this,linkUrl);
                    }
                }
                break;
            case R.id.toolbar_subtitle_img:
                if (!TextUtils.isEmpty(linkUrl))
                {
                    // The link reaches RouterActivity under its TARGET_KEY extra.
                    Intent intent = new Intent(this, RouterActivity.class);
                    intent.putExtra(RouterActivity.TARGET_KEY, linkUrl);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // History is checked before backBtnEnabled, the reverse of onBackPressed, and the "from"
        // extra is ignored. The page's sendBackEvent() is called only when there is no history
        // left.
        if (item.getItemId() == android.R.id.home) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                if (backBtnEnabled) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webview.loadUrl("javascript:sendBackEvent()");
                        }
                    });
                } else {
                    finish();
                }
            }
            // The selection is tracked on both return paths, so every menu item is recorded.
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }
}
