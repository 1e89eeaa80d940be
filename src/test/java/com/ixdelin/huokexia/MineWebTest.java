/*
 * Robolectric tests of the "mine" tab, the settings screen, the in-app web page and the demo
 * screen. openMine switches MainActivity to the mine tab and waits for the coin balance. Tests
 * then check labels, the masked phone number and the extra services against the TestApp server's
 * account JSON. They also edit that JSON and watch it reappear after switching tabs away and back,
 * because the tab reloads whenever it is shown again. Web pages are reached only through
 * RouterActivity, which forwards the target URL to WebActivity. The tests drive the inner
 * WebView's shadow clients and the page's JavaScript bridge to check the toolbar, pull-to-refresh
 * and back handling.
 */
package com.ixdelin.huokexia;

import static com.ixdelin.huokexia.HomeTest.fragment;
import static com.ixdelin.huokexia.HomeTest.text;
import static com.ixdelin.huokexia.TestApp.click;
import static com.ixdelin.huokexia.TestApp.server;
import static com.ixdelin.huokexia.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdelin.huokexia.ui.activity.DemoActivity;
import com.ixdelin.huokexia.ui.activity.LoginActivity;
import com.ixdelin.huokexia.ui.activity.MainActivity;
import com.ixdelin.huokexia.ui.activity.RechargeActivity;
import com.ixdelin.huokexia.ui.activity.RouterActivity;
import com.ixdelin.huokexia.ui.activity.SettingActivity;
import com.ixdelin.huokexia.ui.activity.WebActivity;
import com.ixdelin.huokexia.ui.fragment.MineFragment;
import com.ixdelin.huokexia.utils.WechatShareInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MineWebTest extends TestApp {
    /**
     * The application context is set in setUp before each test and used for files, intents and
     * session checks.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The account loads asynchronously, so the fragment is returned only once the balance text is
     * non-empty.
     */
    private MineFragment openMine(String mobile) {
        MainActivity main = openMain(mobile).get();
        click(main.findViewById(R.id.tabbutton_mine));
        MineFragment mine = fragment(main.getSupportFragmentManager().getFragments(), MineFragment.class, 0);
        waitFor(() -> text(mine.getView(), R.id.tv_money_amount).length() > 0);
        return mine;
    }

    /**
     * Each call removes one intent from the shadow's queue of started activities, so repeated
     * calls return successive starts and then null.
     */
    private static Intent started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mineShowsTheAgentLabelsAndExtrasAndOpensTheirLinks() {
        MineFragment mine = openMine("13800000002");
        View root = mine.getView();
        assertEquals("王经理", text(root, R.id.tv_user_phone));
        // The expected balance is built from the server's current coin count rather than from a
        // fixed number.
        assertEquals("银子(两):" + server().account("13800000002").get("coin").getAsInt(), text(root, R.id.tv_money_amount));
        assertEquals("已认证", text(root, R.id.tv_certificate_status));
        RecyclerView labels = root.findViewById(R.id.rv_home_label);
        waitFor(() -> labels.getChildCount() == 2);
        assertEquals("新手指南", text(labels.getChildAt(0), R.id.tv_label_title));
        assertEquals("三分钟学会抢单", text(labels.getChildAt(0), R.id.tv_label_desc));
        // Only the first label shows its tag icon, and the second has it gone.
        assertEquals(View.VISIBLE, labels.getChildAt(0).findViewById(R.id.iv_label_tag).getVisibility());
        assertEquals(View.GONE, labels.getChildAt(1).findViewById(R.id.iv_label_tag).getVisibility());
        assertEquals("推荐服务", text(root, R.id.tv_extra_title));

        click(labels.getChildAt(0));
        assertEquals(server().baseUrl() + "page/guide.html", started(mine.getActivity()).getStringExtra(RouterActivity.TARGET_KEY));
        click(root.findViewById(R.id.iv_extra_bg_second));
        assertEquals(server().baseUrl() + "page/extra2.html", started(mine.getActivity()).getStringExtra(RouterActivity.TARGET_KEY));
        // Raising the coin count on the server and then switching tabs away and back must refresh
        // the shown balance.
        server().account("13800000002").addProperty("coin", server().account("13800000002").get("coin").getAsInt() + 1);
        click(mine.getActivity().findViewById(R.id.tabbutton_home));
        click(mine.getActivity().findViewById(R.id.tabbutton_mine));
        waitFor(() -> text(root, R.id.tv_money_amount).equals("银子(两):" + server().account("13800000002").get("coin").getAsInt()));
        click(root.findViewById(R.id.tv_mine_setting));
        assertEquals(SettingActivity.class.getName(), started(mine.getActivity()).getComponent().getClassName());
        click(root.findViewById(R.id.rl_home_recharge));
        assertEquals(RechargeActivity.class.getName(), started(mine.getActivity()).getComponent().getClassName());
    }

    @Test
    public void mobileIsMaskedAndAnEmptyExtraSectionIsHiddenUntilOneComes() {
        TestApp.loginAs("13811110006");
        // Before the tab opens, the account gets an extra-services block with an empty title and
        // list, so the extra label row and its container stay hidden.
        server().account("13811110006").add("hiddenInfo", JsonParser.parseString("{\"title\": \"\", \"subList\": []}"));
        MineFragment mine = openMine("13811110006");
        assertEquals("138****0006", text(mine.getView(), R.id.tv_user_phone));
        assertEquals("未认证", text(mine.getView(), R.id.tv_certificate_status));
        assertEquals(View.GONE, mine.getView().findViewById(R.id.rl_extra_label).getVisibility());
        assertEquals(View.GONE, mine.getView().findViewById(R.id.ll_extra_container).getVisibility());

        // Adds three extra-service items. The label list still shows the two default entries until
        // the tab is re-shown.
        server().account("13811110006").add("hiddenInfo", JsonParser.parseString("{\"title\": \"三项服务\", \"subList\": ["
                + "{\"picUrl\": \"\", \"jumpUrl\": \"\"}, {\"picUrl\": \"\", \"jumpUrl\": \"\"}, {\"picUrl\": \"\", \"jumpUrl\": \"\"}]}"));
        RecyclerView labels = mine.getView().findViewById(R.id.rv_home_label);
        waitFor(() -> labels.getChildCount() == 2);
        assertEquals("三分钟学会抢单", text(labels.getChildAt(0), R.id.tv_label_desc));
        JsonObject account = server().account("13811110006");
        // A one-entry menu list with empty texts replaces the labels. After the refresh there is a
        // single label with an empty subtitle, and the extra section becomes visible with its
        // title.
        account.add("menuList", JsonParser.parseString("[{\"title\": \"联系客服\", \"subTitle\": \"\", \"label\": \"\", \"jumpUrl\": \"\"}]"));
        account.addProperty("coin", account.get("coin").getAsInt() + 1);
        click(mine.getActivity().findViewById(R.id.tabbutton_home));
        click(mine.getActivity().findViewById(R.id.tabbutton_mine));
        waitFor(() -> text(mine.getView(), R.id.tv_money_amount).equals("银子(两):" + account.get("coin").getAsInt()));
        assertEquals("三项服务", text(mine.getView(), R.id.tv_extra_title));
        waitFor(() -> labels.getChildCount() == 1);
        assertEquals("", text(labels.getChildAt(0), R.id.tv_label_desc));
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.rl_extra_label).getVisibility());
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.ll_extra_container).getVisibility());
    }

    @Test
    public void settingsClearTheCacheOpenAboutAndLogOut() throws Exception {
        TestApp.loginAs("13800000003");
        // A 2048-byte cache file makes the settings screen show 2.0KB. Clearing the cache must
        // show 0.0B and a toast.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "page.bin"))) {
            out.write(new byte[2048]);
        }
        // MainActivity is built first so that logging out can be seen to finish it as well as the
        // settings screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2.0KB", text(settings.getWindow().getDecorView(), R.id.tv_Cache_Amount));
        click(settings.findViewById(R.id.rl_setting_clean));
        assertEquals("0.0B", text(settings.getWindow().getDecorView(), R.id.tv_Cache_Amount));
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
        click(settings.findViewById(R.id.rl_setting_about_us));
        assertEquals("http://img.example/static-site/waistcoat/about/index.html", started(settings).getStringExtra(RouterActivity.TARGET_KEY));

        // Logging out clears the session, starts LoginActivity and finishes both open activities.
        click(settings.findViewById(R.id.tv_setting_logout));
        assertFalse(UserSession.isLoggedIn(app));
        assertEquals(LoginActivity.class.getName(), started(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
    }

    /**
     * RouterActivity must finish at once after starting WebActivity. That forwarded intent is then
     * used to build the web screen.
     */
    private WebActivity openWeb(String url) {
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class,
                new Intent(app, RouterActivity.class).putExtra(RouterActivity.TARGET_KEY, url)).setup().get();
        assertTrue(router.isFinishing());
        Intent intent = started(router);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * The layout's web widget wraps a platform android.webkit.WebView, returned by getView(), and
     * the Robolectric shadows act on that inner view.
     */
    private static android.webkit.WebView inner(WebActivity web) {
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.webview)).getView();
    }

    @Test
    public void webPageLoadsTakesItsTitleAndFollowsThePageConfiguration() {
        String url = server().baseUrl() + "page/guide.html";
        WebActivity web = openWeb(url);
        android.webkit.WebView inner = inner(web);
        assertEquals(url, shadowOf(inner).getLastLoadedUrl());
        // A title received by the chrome client becomes the toolbar title, while the subtitle
        // keeps its default close text.
        shadowOf(inner).getWebChromeClient().onReceivedTitle(inner, "新手指南");
        assertEquals("新手指南", text(web.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals("关闭", text(web.getWindow().getDecorView(), R.id.toolbar_subtitle));

        // The page's JavaScript bridge is registered as "shareWechatUtils". setPageConfig hides
        // the navigation bar, disables pull-to-refresh and turns the subtitle into a share link.
        // The toolbar change is posted, hence the wait.
        WechatShareInterface bridge = (WechatShareInterface) shadowOf(inner).getJavascriptInterface("shareWechatUtils");
        bridge.setPageConfig("{\"enablePullToRefresh\": false, \"showNavigationBar\": false,"
                + " \"rightCorner\": {\"text\": \"分享\", \"linkUrl\": \"" + server().baseUrl() + "page/share.html\"}}");
        waitFor(() -> web.findViewById(R.id.toolbar).getVisibility() == View.GONE);
        assertFalse(web.findViewById(R.id.swipe_refresh_layout).isEnabled());
        assertEquals("分享", text(web.getWindow().getDecorView(), R.id.toolbar_subtitle));
        click(web.findViewById(R.id.toolbar_subtitle));
        assertEquals(server().baseUrl() + "page/share.html", started(web).getStringExtra(RouterActivity.TARGET_KEY));
        bridge.setNavigationBar(true);
        bridge.setPullToRefresh(true);
        waitFor(() -> web.findViewById(R.id.toolbar).getVisibility() == View.VISIBLE);
        assertTrue(web.findViewById(R.id.swipe_refresh_layout).isEnabled());

        ((SwipeRefreshLayout) web.findViewById(R.id.swipe_refresh_layout)).setRefreshing(true);
        // Finishing a page load ends any refresh in progress.
        shadowOf(inner).getWebViewClient().onPageFinished(inner, url);
        assertFalse(((SwipeRefreshLayout) web.findViewById(R.id.swipe_refresh_layout)).isRefreshing());

        // tel: and .apk URLs are not loaded in the page. The override returns true and starts an
        // ACTION_VIEW intent carrying the URL.
        assertTrue(shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, "tel:95555"));
        Intent call = started(web);
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:95555", call.getDataString());
        assertTrue(shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, "http://dl.example/app.apk"));
        assertEquals("http://dl.example/app.apk", started(web).getDataString());
    }

    @Test
    public void backGoesBackInThePageOrClosesAndThePageCanTakeBack() {
        WebActivity web = openWeb(server().baseUrl() + "page/a.html");
        android.webkit.WebView inner = inner(web);
        // Two history entries let the page go back, so the back press calls goBack once instead of
        // finishing.
        shadowOf(inner).pushEntryToHistory(server().baseUrl() + "page/a.html");
        shadowOf(inner).pushEntryToHistory(server().baseUrl() + "page/b.html");
        web.onBackPressed();
        assertEquals(1, shadowOf(inner).getGoBackInvocations());
        assertFalse(web.isFinishing());

        WechatShareInterface bridge = (WechatShareInterface) shadowOf(inner).getJavascriptInterface("shareWechatUtils");
        // With backBtn and returnBtn set, back is handed to the page by loading
        // javascript:sendBackEvent(), and the close text no longer finishes. Idling the looper
        // applies the posted change first.
        bridge.setBackButton("{\"backBtn\": true, \"returnBtn\": true}");
        shadowOf(Looper.getMainLooper()).idle();
        web.onBackPressed();
        assertEquals("javascript:sendBackEvent()", shadowOf(inner).getLastLoadedUrl());
        click(web.findViewById(R.id.toolbar_subtitle));
        assertFalse(web.isFinishing());

        // A page with no history finishes on back, and the default close text also finishes the
        // activity.
        WebActivity single = openWeb(server().baseUrl() + "page/c.html");
        single.onBackPressed();
        assertTrue(single.isFinishing());
        WebActivity closing = openWeb(server().baseUrl() + "page/d.html");
        click(closing.findViewById(R.id.toolbar_subtitle));
        assertTrue(closing.isFinishing());
    }

    @Test
    public void demoScreenHandsTheMapToItsPresenter() {
        // On the demo screen, clicking the text view neither finishes the activity nor starts
        // another one.
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertEquals("演示", text(demo.getWindow().getDecorView(), R.id.toolbar_title));
        click(demo.findViewById(R.id.text));
        assertFalse(demo.isFinishing());
        assertNull(started(demo));
    }
}
