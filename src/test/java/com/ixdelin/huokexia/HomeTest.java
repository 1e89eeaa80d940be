/*
 * Robolectric tests of the main screen. They cover its tabs, the permission and notification
 * prompts, exiting on a second back press, the one-time database copy, and the home page's city,
 * notice, order-type tabs, banners and paged order list. Each test opens MainActivity through
 * TestApp.openMain for a test mobile number. The static helpers here (fragment, list, text,
 * openHome) are also used by the other test classes to reach fragments and views. Data comes from
 * the TestApp server, whose order JSON one test edits in place and restores afterwards. openHome
 * blocks until the first order list has rows, so later assertions read loaded data.
 */
package com.ixdelin.huokexia;

import static com.ixdelin.huokexia.TestApp.click;
import static com.ixdelin.huokexia.TestApp.server;
import static com.ixdelin.huokexia.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.huokexia.ui.activity.MainActivity;
import com.ixdelin.huokexia.ui.activity.OrderDetailActivity;
import com.ixdelin.huokexia.ui.activity.PopupActivity;
import com.ixdelin.huokexia.ui.activity.RouterActivity;
import com.ixdelin.huokexia.ui.fragment.ClientFragment;
import com.ixdelin.huokexia.ui.fragment.HomeFragment;
import com.ixdelin.huokexia.ui.fragment.MineFragment;
import com.ixdelin.huokexia.ui.fragment.OrderFragment;
import com.ixdelin.huokexia.utils.AppConfig;
import com.ixdelin.huokexia.utils.DatabaseInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestApp {

    /**
     * Returns the index-th fragment of the given type, counting only matching fragments, or null
     * if there are fewer matches. Because of &&, seen++ runs only for matches. With fragments
     * [Home, Order, Order] and index 1, the first Order fails the comparison (seen 0) and raises
     * seen to 1, so the second Order matches.
     */
    static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type, int index) {
        int seen = 0;
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment) && seen++ == index) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Precondition: the fragment's view must already exist, since a null getView() would throw
     * here.
     */
    static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * The id must name a TextView inside root; any other view type fails the cast.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The wait re-runs both child-fragment lookups on every poll because the first OrderFragment
     * and its rows appear asynchronously after the activity is set up.
     */
    static MainActivity openHome(String mobile) {
        MainActivity main = TestApp.openMain(mobile).get();
        HomeFragment home = fragment(main.getSupportFragmentManager().getFragments(), HomeFragment.class, 0);
        waitFor(() -> fragment(home.getChildFragmentManager().getFragments(), OrderFragment.class, 0) != null
                && list(fragment(home.getChildFragmentManager().getFragments(), OrderFragment.class, 0), R.id.home_order_rv).getAdapter().getItemCount() > 0);
        return main;
    }

    @Test
    public void mainScreenKeepsTabsAsksPermissionsAndExitsOnSecondBack() {
        Context app = RuntimeEnvironment.getApplication();
        // Notifications are turned off so that the first window focus brings up the notification
        // prompt checked below.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = openHome("13800000002");
        assertTrue(new File(app.getDatabasePath(DatabaseInitializer.DB_NAME).getPath()).exists());
        // Five permissions are requested at start, with CALL_PHONE first.
        assertTrue(shadowOf(main).getLastRequestedPermission().requestedPermissions.length == 5);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Waits for the background credential fetch to fill AppConfig.accessKeyId with a value
        // starting "STS.".
        waitFor(() -> AppConfig.accessKeyId != null && AppConfig.accessKeyId.startsWith("STS."));

        // The first focus gain starts PopupActivity tagged "notification". The second gain starts
        // nothing, so the prompt appears once per activity.
        main.onWindowFocusChanged(true);
        Intent prompt = shadowOf(main).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals("notification", prompt.getStringExtra("tag"));
        main.onWindowFocusChanged(true);
        assertNull(shadowOf(main).getNextStartedActivity());

        // Tabs are switched by hiding and showing existing fragments: returning home yields the
        // same HomeFragment instance, and its tab button becomes selected.
        HomeFragment home = fragment(main.getSupportFragmentManager().getFragments(), HomeFragment.class, 0);
        click(main.findViewById(R.id.tabbutton_client));
        ClientFragment client = fragment(main.getSupportFragmentManager().getFragments(), ClientFragment.class, 0);
        assertFalse(client.isHidden());
        assertTrue(home.isHidden());
        click(main.findViewById(R.id.tabbutton_mine));
        assertFalse(fragment(main.getSupportFragmentManager().getFragments(), MineFragment.class, 0).isHidden());
        click(main.findViewById(R.id.tabbutton_home));
        assertSame(home, fragment(main.getSupportFragmentManager().getFragments(), HomeFragment.class, 0));
        assertFalse(home.isHidden());
        assertTrue(client.isHidden());
        assertTrue(main.findViewById(R.id.tabbutton_home).isSelected());

        // The first back press only shows the exit toast, and the second one finishes the
        // activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void databaseIsCopiedOnFirstStartOnly() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File db = app.getDatabasePath(DatabaseInitializer.DB_NAME);
        // The first setup copies the database. Its modification time is then pinned to 1000;
        // because it is unchanged after a second setup, the file is not rewritten when it already
        // exists.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(db.exists());
        db.setLastModified(1000);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1000, db.lastModified());
    }

    @Test
    public void homeShowsCityBannersNoticeAndOrderTypeTabs() {
        MainActivity main = openHome("13800000002");
        HomeFragment home = fragment(main.getSupportFragmentManager().getFragments(), HomeFragment.class, 0);
        View root = home.getView();
        // The notice row becomes visible only once the notice has loaded, so its text is read
        // after the wait.
        waitFor(() -> root.findViewById(R.id.ll_home_notify).getVisibility() == View.VISIBLE);
        assertEquals("北京市", text(root, R.id.tv_left_current_address));
        assertEquals("完成信贷经理认证，即可抢单", text(root, R.id.tv_notify));
        // The sliding tab strip keeps its tab views in its first child. There are four order-type
        // tabs, and index 2 is the car-loan tab.
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) root.findViewById(R.id.home_sliding_tabs)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        assertEquals("车贷", ((TextView) tabs.getChildAt(2)).getText().toString());

        // The banner widget wraps a ViewPager as its first child, and its two pages are the two
        // banners served.
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) ((android.view.ViewGroup) root.findViewById(R.id.xBanner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        // Clicking the first banner routes its server-relative page URL through RouterActivity in
        // TARGET_KEY.
        banner.getChildAt(0).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(RouterActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(server().baseUrl() + "page/activity.html", link.getStringExtra(RouterActivity.TARGET_KEY));
        // After paging to item 1, the pager holds two child views. The clicks below include the
        // second banner, and the null check after the loop shows that this banner starts no
        // activity.
        banner.setCurrentItem(1);
        TestApp.waitFor(() -> banner.getChildCount() == 2);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) != banner.getChildAt(0) || i == 1) {
                banner.getChildAt(i).performClick();
            }
        }
        assertNull(shadowOf(main).getNextStartedActivity());

        // The notice row opens the notice page through RouterActivity in the same way.
        click(root.findViewById(R.id.ll_home_notify));
        assertEquals(server().baseUrl() + "page/notice.html", shadowOf(main).getNextStartedActivity().getStringExtra(RouterActivity.TARGET_KEY));
    }

    @Test
    public void orderListPagesOpensDetailAndMarksTheBoughtRow() {
        MainActivity main = openHome("13800000002");
        HomeFragment home = fragment(main.getSupportFragmentManager().getFragments(), HomeFragment.class, 0);
        OrderFragment all = fragment(home.getChildFragmentManager().getFragments(), OrderFragment.class, 0);
        RecyclerView rv = list(all, R.id.home_order_rv);
        // The first page holds 11 rows. Scrolling to the last one loads the next page, which here
        // adds a single row, for 12 in total.
        assertEquals(11, rv.getAdapter().getItemCount());
        rv.scrollToPosition(10);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // Scrolls back and waits until row 0 is laid out again before reading its views.
        rv.scrollToPosition(0);
        waitFor(() -> rv.getLayoutManager().findViewByPosition(0) != null);
        View first = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("张先生 35岁", text(first, R.id.tv_order_name));
        assertEquals("300000", text(first, R.id.tv_order_money));
        assertEquals("刚刚".length() <= text(first, R.id.tv_order_time).length(), true);
        assertEquals(2, ((RecyclerView) first.findViewById(R.id.rv_order_tags)).getAdapter().getItemCount());
        assertEquals("抢单", text(first, R.id.tv_order_buy));

        // Clicking a row opens the detail screen with the order number and the adapter position.
        // Returning RESULT_OK with position 0 makes the list mark that row as taken and disable
        // its button.
        click(first);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("L1001", detail.getStringExtra("loanOrderBizNo"));
        assertEquals(0, detail.getIntExtra("position", -1));
        shadowOf(main).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("position", 0));
        waitFor(() -> rv.getLayoutManager().findViewByPosition(0) != null
                && "已被抢".equals(text(rv.getLayoutManager().findViewByPosition(0), R.id.tv_order_buy)));
        assertFalse(rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_order_buy).isEnabled());
    }

    @Test
    public void pullToRefreshAndRetryReloadTheLists() {
        MainActivity main = openHome("13800000002");
        HomeFragment home = fragment(main.getSupportFragmentManager().getFragments(), HomeFragment.class, 0);
        // The server's order L1001 is edited in place, and the finally block restores its income
        // text so that other tests see the original fixture.
        com.google.gson.JsonObject order = server().order("L1001");
        String income = order.get("incomeInfo").getAsString();
        try {
            order.addProperty("incomeInfo", "月收入3万");
            android.support.v4.widget.SwipeRefreshLayout refresh = home.getView().findViewById(R.id.sw_refresh);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) TestApp.field(refresh, "mListener")).onRefresh();
            waitFor(() -> "月收入3万".equals(firstIncome(home)));
            order.addProperty("incomeInfo", "月收入4万");
            // Forces the no-network status, whose last child is the retry control. Clicking it
            // must reload the list and show the newer income text.
            com.ixdelin.normal.base.baseview.MutiStatusView status = home.getView().findViewById(R.id.statusView);
            status.setStatus(com.ixdelin.normal.base.baseview.MutiStatusView.Status.NONETWORK);
            click(status.getChildAt(status.getChildCount() - 1));
            waitFor(() -> "月收入4万".equals(firstIncome(home)));
        } finally {
            order.addProperty("incomeInfo", income);
        }
    }

    /**
     * Returns the description of row 0 on the first order page, or null while that page or row is
     * not yet laid out, so waitFor can poll it. instantiateItem returns the fragment the adapter
     * already holds for position 0.
     */
    private static String firstIncome(HomeFragment home) {
        android.support.v4.view.ViewPager pager = home.getView().findViewById(R.id.viewpager);
        OrderFragment all = (OrderFragment) pager.getAdapter().instantiateItem(pager, 0);
        View row = all.getView() == null ? null : list(all, R.id.home_order_rv).getLayoutManager().findViewByPosition(0);
        return row == null ? null : text(row, R.id.tv_order_des);
    }

    /**
     * Checks wrapping in FlowLayoutManager. At width 2000, all three tags share one row. The width
     * is then set just past the third tag's left edge (twoTags + 10), so the third tag no longer
     * fits. It moves to a new row, aligned left with the first tag, and the measured height grows
     * to cover it.
     */
    @Test
    public void tagsWrapOntoANewLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView tags = new RecyclerView(activity);
        tags.setLayoutManager(new com.ixdelin.huokexia.utils.FlowLayoutManager(activity, true));
        tags.setAdapter(new com.ixdelin.huokexia.adapter.TagsAdapter(tags,
                java.util.Arrays.asList("有房有房", "有车有车", "有保单有保单"), R.layout.item_order_tags));
        tags.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        tags.layout(0, 0, 2000, tags.getMeasuredHeight());
        assertEquals(tags.getChildAt(0).getTop(), tags.getChildAt(2).getTop());
        int twoTags = tags.getChildAt(2).getLeft();
        tags.measure(View.MeasureSpec.makeMeasureSpec(twoTags + 10, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        tags.layout(0, 0, twoTags + 10, tags.getMeasuredHeight());
        assertEquals(3, tags.getChildCount());
        View first = tags.getChildAt(0);
        View last = tags.getChildAt(2);
        assertEquals(first.getTop(), tags.getChildAt(1).getTop());
        assertTrue(tags.getChildAt(1).getLeft() >= first.getRight());
        assertTrue(last.getTop() >= first.getBottom());
        assertEquals(first.getLeft(), last.getLeft());
        assertTrue(tags.getMeasuredHeight() >= last.getBottom());
    }

    @Test
    public void emptyFirstPageShowsTheEmptyText() {
        // This mobile's account has no orders on the third order-type page, so that page must show
        // the empty-state title.
        MainActivity main = openHome("13800000003");
        HomeFragment home = fragment(main.getSupportFragmentManager().getFragments(), HomeFragment.class, 0);
        android.support.v4.view.ViewPager pager = home.getView().findViewById(R.id.viewpager);
        // The third OrderFragment is created only when its page is selected, so the test waits for
        // it before asking the adapter for it.
        pager.setCurrentItem(2);
        waitFor(() -> fragment(home.getChildFragmentManager().getFragments(), OrderFragment.class, 2) != null);
        OrderFragment car = (OrderFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(2);
        waitFor(() -> car.getView() != null && "暂无订单记录~".equals(text(car.getView(), R.id.view_nodata_title))
                && car.getView().findViewById(R.id.view_nodata_title).isShown());
    }
}
