/*
 * Exercises the customer tab of the main screen. It covers the paged customer list, the call and
 * lent-mark actions, opening an order, pull-to-refresh, a failing refresh and its retry, the empty
 * list, a denied call permission, and the filter popup. openCustomers logs in through openMain,
 * taps the client tab and returns the ClientFragment. row scrolls a position into view and waits
 * until it is laid out, because RecyclerView only binds rows on screen. What the app sent is
 * checked by reading server().order and server().account back.
 */
package com.ixdelin.huokexia;

import static com.ixdelin.huokexia.HomeTest.fragment;
import static com.ixdelin.huokexia.HomeTest.text;
import static com.ixdelin.huokexia.TestApp.click;
import static com.ixdelin.huokexia.TestApp.server;
import static com.ixdelin.huokexia.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ixdelin.huokexia.network.ApiService;
import com.ixdelin.huokexia.network.RetrofitManager;
import com.ixdelin.huokexia.ui.activity.MainActivity;
import com.ixdelin.huokexia.ui.activity.OrderDetailActivity;
import com.ixdelin.huokexia.ui.activity.PopupActivity;
import com.ixdelin.huokexia.ui.fragment.ClientFragment;
import com.ixdelin.normal.base.baseutile.adapter.RecyclerViewAdapter;
import com.ixdelin.normal.base.baseview.NoScrollGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class ClientTest extends TestApp {
    /**
     * Kept so a test can drive the main activity's lifecycle after openCustomers returns.
     */
    private ActivityController<MainActivity> controller;

    private ClientFragment openCustomers(String mobile) {
        controller = openMain(mobile);
        MainActivity main = controller.get();
        click(main.findViewById(R.id.tabbutton_client));
        return fragment(main.getSupportFragmentManager().getFragments(), ClientFragment.class, 0);
    }

    private static RecyclerView rows(ClientFragment client) {
        return client.getView().findViewById(R.id.rv_client);
    }

    /**
     * Scrolls first and then waits, because findViewByPosition returns null for a row that has not
     * been laid out yet.
     */
    private static View row(ClientFragment client, int position) {
        rows(client).scrollToPosition(position);
        waitFor(() -> rows(client).getLayoutManager().findViewByPosition(position) != null);
        return rows(client).getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void customersListPagesCallsMarksLentAndOpensDetail() {
        ClientFragment client = openCustomers("13800000005");
        waitFor(() -> rows(client).getAdapter().getItemCount() == 11);
        // Bringing the last row on screen reaches the list's end. The wait below then needs both
        // the data count and the item count at 11, so no row beyond the data remains.
        row(client, 10);
        RecyclerViewAdapter<?> adapter = (RecyclerViewAdapter<?>) rows(client).getAdapter();
        waitFor(() -> adapter.getDataCount() == 11 && adapter.getItemCount() == 11);
        View first = row(client, 0);
        assertEquals("魏先生 31岁", text(first, R.id.tv_order_name));
        assertEquals("杭州市 | 上班族", text(first, R.id.tv_order_locationjob));
        assertEquals("150000", text(first, R.id.tv_order_money));
        assertEquals("24", text(first, R.id.tv_order_month));
        assertTrue(text(first, R.id.tv_client_order_time).startsWith("抢单时间: 2025-12-"));
        assertEquals(1, ((RecyclerView) first.findViewById(R.id.rv_order_tags)).getAdapter().getItemCount());

        // CALL_PHONE is granted first. The contact tap then opens PopupActivity with the
        // customer's number as its title, rather than dialing directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(first.findViewById(R.id.tv_client_order_contact));
        Intent phone = shadowOf(client.getActivity()).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals("13912345011", phone.getStringExtra("title"));

        assertEquals("放款成功", text(first, R.id.tv_client_order_mark));
        // Tapping the mark sets hasLent on order L5011 at the server, and the rebound row must
        // then read "已放款".
        click(first.findViewById(R.id.tv_client_order_mark));
        JsonObject order = server().order("L5011");
        waitFor(() -> order.get("hasLent").getAsBoolean() && "已放款".equals(text(row(client, 0), R.id.tv_client_order_mark)));

        click(row(client, 0));
        Intent detail = shadowOf(client.getActivity()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the order number and "from_client", so the detail screen can
        // tell where it was opened from.
        assertEquals("L5011", detail.getStringExtra("loanOrderBizNo"));
        assertEquals("from_client", detail.getStringExtra("from"));

        // Takes the main activity through pause, stop and destroy while the client fragment has
        // done its work.
        controller.pause().stop().destroy();
    }

    private static String lentOrders() {
        // Returns one digit per order L5001 to L5011, 1 if hasLent. For example, only the first
        // and last lent gives "10000000001"; %02d turns 1 into L5001 and 11 into L5011.
        StringBuilder lent = new StringBuilder();
        for (int i = 1; i <= 11; i++) {
            lent.append(server().order(String.format("L50%02d", i)).get("hasLent").getAsBoolean() ? 1 : 0);
        }
        return lent.toString();
    }

    @Test
    public void tapOnALentMarkChangesNothing() {
        ClientFragment client = openCustomers("13800000005");
        waitFor(() -> rows(client).getAdapter().getItemCount() == 11);
        String lent = lentOrders();
        for (int position = 0; position < 11; position++) {
            row(client, position);
            // After each scroll, every attached row whose mark already reads "已放款" is tapped. The
            // server's lent flags must come out unchanged.
            for (int i = 0; i < rows(client).getChildCount(); i++) {
                if ("已放款".equals(text(rows(client).getChildAt(i), R.id.tv_client_order_mark))) {
                    click(rows(client).getChildAt(i).findViewById(R.id.tv_client_order_mark));
                }
            }
        }
        TestApp.settle();
        assertEquals(lent, lentOrders());
    }

    /**
     * setRefreshing alone does not call the listener, so the private mListener is invoked
     * directly, as a user pull would.
     */
    private static void pullToRefresh(ClientFragment client) {
        SwipeRefreshLayout refresh = client.getView().findViewById(R.id.sw_refresh);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) TestApp.field(refresh, "mListener")).onRefresh();
    }

    @Test
    public void loadingRowBoundAgainAsksForItsPageOnce() {
        ClientFragment client = openCustomers("13800000005");
        waitFor(() -> rows(client).getAdapter().getItemCount() == 11);
        rows(client).scrollToPosition(10);
        // Scrolling to the bottom, back up, and down again binds the loading row twice. The data
        // count must still be 11, so that page was not appended twice.
        rows(client).scrollBy(0, 100000);
        rows(client).scrollBy(0, -100000);
        rows(client).scrollBy(0, 100000);
        TestApp.settle();
        assertEquals(11, ((RecyclerViewAdapter<?>) rows(client).getAdapter()).getDataCount());
    }

    @Test
    public void refreshWithoutNetworkEndsWithRetryAndFilterDuringReloadKeepsTheList() {
        ClientFragment client = openCustomers("13800000005");
        waitFor(() -> rows(client).getAdapter().getItemCount() == 11);
        pullToRefresh(client);
        // Opens the filter while the refresh is reloading; the list must come back with all 11
        // rows.
        client.getView().findViewById(R.id.ll_right_sign_layout).performClick();
        waitFor(() -> rows(client).getAdapter().getItemCount() == 11);
        ((PopupWindow) TestApp.field(client, "filterPopup")).dismiss();

        ApiService live = RetrofitManager.getInstance().apiService;
        // Points the API at port 1 on loopback, where the refresh is expected to fail and leave
        // the error view showing. The finally block restores the real service so the retry and
        // later tests use it.
        RetrofitManager.getInstance().apiService = new Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
                .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ApiService.class);
        try {
            pullToRefresh(client);
            SwipeRefreshLayout refresh = client.getView().findViewById(R.id.sw_refresh);
            waitFor(() -> !refresh.isRefreshing());
            assertTrue(client.getView().findViewById(R.id.status_error_text).isShown());
        } finally {
            RetrofitManager.getInstance().apiService = live;
        }
        android.view.ViewGroup status = client.getView().findViewById(R.id.statusView);
        // The last child of statusView is the retry control. With the real service back, it
        // reloads all 11 rows.
        click(status.getChildAt(status.getChildCount() - 1));
        waitFor(() -> rows(client).getAdapter().getItemCount() == 11);
    }

    @Test
    public void deniedCallAndEmptyFirstPage() {
        ClientFragment client = openCustomers("13811110005");
        waitFor(() -> client.getView().findViewById(R.id.view_nodata_title).isShown());
        assertEquals("暂无客户记录~", text(client.getView(), R.id.view_nodata_title));
        // Request code 1 with a denied CALL_PHONE result must show the refusal toast.
        client.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未授权无法调用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterResetStaysLocalAndConfirmNarrowsTheList() {
        ClientFragment client = openCustomers("13800000005");
        waitFor(() -> rows(client).getAdapter().getItemCount() == 11);
        // TestApp.openFilter opens the popup kept in the fragment's filterList field; the test
        // then waits for its two groups and the first group's two tags.
        PopupWindow popup = TestApp.openFilter(client, "filterList");
        RecyclerView groups = popup.getContentView().findViewById(R.id.rv_filter);
        waitFor(() -> groups.getChildCount() == 2);
        NoScrollGridView lent = groups.getChildAt(0).findViewById(R.id.gv_tabs_filter);
        waitFor(() -> lent.getChildCount() == 2);
        lent.performItemClick(lent.getChildAt(0), 0, 0);
        // A pick followed by reset and confirm sends no selection, so the list keeps its 11 rows.
        click(popup.getContentView().findViewById(R.id.btn_pop_reset));
        click(popup.getContentView().findViewById(R.id.btn_pop_sure));
        JsonObject account = server().account("13800000005");
        waitFor(() -> rows(client).getAdapter().getItemCount() == 11);
        TestApp.settle();

        PopupWindow again = TestApp.openFilter(client, "filterList");
        RecyclerView groups2 = again.getContentView().findViewById(R.id.rv_filter);
        waitFor(() -> groups2.getChildCount() == 2 && ((NoScrollGridView) groups2.getChildAt(0).findViewById(R.id.gv_tabs_filter)).getChildCount() == 2);
        NoScrollGridView lent2 = groups2.getChildAt(0).findViewById(R.id.gv_tabs_filter);
        lent2.performItemClick(lent2.getChildAt(0), 0, 0);
        click(again.getContentView().findViewById(R.id.btn_pop_sure));
        // Picking the first tag of the first group and confirming stores "1" as that value in the
        // account's customerFilters.
        waitFor(() -> "1".equals(account.getAsJsonArray("customerFilters").get(0).getAsJsonObject()
                .getAsJsonArray("content").get(0).getAsJsonObject().get("filterContentValue").getAsString()));
        // The filtered list must hold as many rows as there are lent orders, counted from the '1'
        // digits of lentOrders.
        long expected = lentOrders().chars().filter(order -> order == '1').count();
        waitFor(() -> ((RecyclerViewAdapter<?>) rows(client).getAdapter()).getDataCount() == expected);
        // While a filter is active, the filter label turns to the text_order_money color.
        waitFor(() -> client.getView() != null && ((android.widget.TextView) client.getView().findViewById(R.id.tv_client_filtrate)).getCurrentTextColor()
                == client.getResources().getColor(R.color.text_order_money));

        PopupWindow last = TestApp.openFilter(client, "filterList");
        // Reset and confirm reload the list without the filter, and the wait expects a data count
        // of 10.
        click(last.getContentView().findViewById(R.id.btn_pop_reset));
        click(last.getContentView().findViewById(R.id.btn_pop_sure));
        waitFor(() -> ((RecyclerViewAdapter<?>) rows(client).getAdapter()).getDataCount() == 10);
    }
}
