/*
 * Covers the order filter and city choice on the home screen, the city picker list with its letter
 * side bar, and how location results reach AppConfig and the picker. Home tests open the screen
 * through HomeTest.openHome and use the first OrderFragment among the home fragment's children.
 * Picker tests copy the city database with DatabaseInitializer first, so the list has rows. The
 * last test runs the location service without replacing its SDK and waits for that SDK's error
 * log.
 */
package com.ixdelin.huokexia;

import static com.ixdelin.huokexia.HomeTest.fragment;
import static com.ixdelin.huokexia.HomeTest.list;
import static com.ixdelin.huokexia.HomeTest.text;
import static com.ixdelin.huokexia.TestApp.click;
import static com.ixdelin.huokexia.TestApp.server;
import static com.ixdelin.huokexia.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.ixdelin.huokexia.ui.activity.SelectMultipleCityActivity;
import com.ixdelin.huokexia.ui.fragment.HomeFragment;
import com.ixdelin.huokexia.ui.fragment.OrderFragment;
import com.ixdelin.huokexia.service.GaodeLocationService;
import com.ixdelin.huokexia.utils.AppConfig;
import com.ixdelin.huokexia.utils.DatabaseInitializer;
import com.ixdelin.huokexia.view.SideBar;
import com.ixdelin.normal.base.baseview.NoScrollGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FilterCityLocationTest extends TestApp {

    @Before
    public void setUp() {
        // AppConfig.city is static and several tests read or set it, so each test starts with it
        // cleared.
        AppConfig.city = null;
    }

    private HomeFragment openHome(String mobile) {
        return fragment(HomeTest.openHome(mobile).getSupportFragmentManager().getFragments(), HomeFragment.class, 0);
    }

    private static OrderFragment all(HomeFragment home) {
        // The first child fragment of the home fragment holds the order list these tests count.
        return fragment(home.getChildFragmentManager().getFragments(), OrderFragment.class, 0);
    }

    /**
     * Reads orderFilters[group].content[item].filterContentValue from the server's account JSON.
     * For example, value(account, 0, 0) is the first tag of the first group.
     */
    private static String value(JsonObject account, int group, int item) {
        return account.getAsJsonArray("orderFilters").get(group).getAsJsonObject().getAsJsonArray("content")
                .get(item).getAsJsonObject().get("filterContentValue").getAsString();
    }

    @Test
    public void filterResetChangesNothingUntilConfirmSendsIt() {
        HomeFragment home = openHome("13811110001");
        RecyclerView orders = list(all(home), R.id.home_order_rv);
        assertEquals(11, orders.getAdapter().getItemCount());
        PopupWindow popup = TestApp.openFilter(home, "filters");
        RecyclerView groups = popup.getContentView().findViewById(R.id.rv_filter);
        waitFor(() -> groups.getAdapter().getItemCount() == 3 && groups.getChildCount() == 3);
        NoScrollGridView tags = groups.getChildAt(0).findViewById(R.id.gv_tabs_filter);
        waitFor(() -> tags.getChildCount() == 4);
        assertEquals("有房", ((TextView) tags.getChildAt(0)).getText().toString());
        // Selects the first tag of the first group and confirms. The server stores "1", the popup
        // closes, the list narrows from 11 to 7 rows, and the label takes the highlight color.
        tags.performItemClick(tags.getChildAt(0), 0, 0);
        click(popup.getContentView().findViewById(R.id.btn_pop_sure));
        JsonObject account = server().account("13811110001");
        waitFor(() -> "1".equals(value(account, 0, 0)));
        assertTrue(!popup.isShowing());
        waitFor(() -> orders.getAdapter().getItemCount() == 7);
        waitFor(() -> ((TextView) home.getView().findViewById(R.id.tv_home_filtrate)).getCurrentTextColor()
                == home.getResources().getColor(R.color.text_order_money));

        PopupWindow again = TestApp.openFilter(home, "filters");
        // Reset alone changes nothing at the server: the value stays "1" until confirm sends "0"
        // for group 0 and "" for group 2.
        click(again.getContentView().findViewById(R.id.btn_pop_reset));
        TestApp.settle();
        assertEquals("1", value(account, 0, 0));
        click(again.getContentView().findViewById(R.id.btn_pop_sure));
        waitFor(() -> "0".equals(value(account, 0, 0)) && "".equals(value(account, 2, 0)));
        // With every filter cleared, the list returns to 11 rows and the label goes back to
        // text_light_grey.
        waitFor(() -> orders.getAdapter().getItemCount() == 11);
        waitFor(() -> ((TextView) home.getView().findViewById(R.id.tv_home_filtrate)).getCurrentTextColor()
                == home.getResources().getColor(R.color.text_light_grey));
    }

    @Test
    public void pickedCityIsSentShownAndNarrowsTheList() {
        HomeFragment home = openHome("13811110002");
        click(home.getView().findViewById(R.id.tv_left_current_address));
        Intent pick = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(SelectMultipleCityActivity.class.getName(), pick.getComponent().getClassName());
        // The picked city comes back in the "result" extra. It is shown at once, then sent as
        // orderCity, and the list narrows to 2 rows.
        shadowOf(home.getActivity()).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", "上海市"));
        assertEquals("上海市", text(home.getView(), R.id.tv_left_current_address));
        waitFor(() -> "上海市".equals(server().account("13811110002").get("orderCity").getAsString()));
        RecyclerView orders = list(all(home), R.id.home_order_rv);
        waitFor(() -> orders.getAdapter().getItemCount() == 2);
    }

    @Test
    public void cityPickerSortsJumpsAndReturnsTheCity() {
        Context app = RuntimeEnvironment.getApplication();
        // Copies the city database before the picker opens; without it the list would have no city
        // rows.
        new DatabaseInitializer(app).copyDatabase();
        SelectMultipleCityActivity picker = Robolectric.buildActivity(SelectMultipleCityActivity.class).setup().get();
        ListView cities = picker.findViewById(R.id.city_list);
        assertEquals(47, cities.getAdapter().getCount());
        // Row 0 is the location row and cities start at 1. The letter header shows only on the
        // first city of each letter: B on row 1, hidden on row 2 with the same letter, C on row 3.
        View b0 = cities.getAdapter().getView(1, null, cities);
        View b1 = cities.getAdapter().getView(2, null, cities);
        View c0 = cities.getAdapter().getView(3, null, cities);
        assertEquals("B", text(b0, R.id.catalog));
        assertEquals(View.VISIBLE, b0.findViewById(R.id.catalog).getVisibility());
        assertEquals(View.GONE, b1.findViewById(R.id.catalog).getVisibility());
        assertEquals("C", text(c0, R.id.catalog));
        assertEquals("定位中…", text(cities, R.id.tv_location));

        SideBar sideBar = picker.findViewById(R.id.city_sidrbar);
        // A touch at this height on the side bar must show S in city_dialog. The list must then
        // select the first row whose header is S, which the loop finds by scanning from row 1.
        float y = sideBar.getHeight() * (18.5f / 27);
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("S", text(picker.getWindow().getDecorView(), R.id.city_dialog));
        int firstS = 1;
        while (!"S".equals(text(cities.getAdapter().getView(firstS, null, cities), R.id.catalog))) {
            firstS++;
        }
        assertEquals(firstS, cities.getSelectedItemPosition());

        // Tapping the location row while there is no fix opens the app's details settings.
        cities.getChildAt(0).findViewById(R.id.ll_location).performClick();
        Intent settings = shadowOf(picker).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // Picking row 1 finishes the picker and returns that row's city in the "result" extra.
        cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 0);
        assertTrue(picker.isFinishing());
        assertEquals("北京市", shadowOf(picker).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void locationFixReachesAppConfigAndTheWaitingPicker() {
        Context app = RuntimeEnvironment.getApplication();
        new DatabaseInitializer(app).copyDatabase();
        GaodeLocationService service = Robolectric.buildService(GaodeLocationService.class).create().get();
        // With no active network, the picker's location row must show location_off, and the
        // service must have asked for a location.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SelectMultipleCityActivity picker = Robolectric.buildActivity(SelectMultipleCityActivity.class).setup().get();
        ListView cities = picker.findViewById(R.id.city_list);
        assertEquals(View.VISIBLE, cities.getChildAt(0).findViewById(R.id.location_off).getVisibility());
        assertTrue(GaodeLocationService.locationRequested);

        AMapLocation failed = new AMapLocation("lbs");
        // A result with a non-zero error code must leave AppConfig.city untouched.
        failed.setErrorCode(12);
        service.new GaodeLocationListener().onLocationChanged(failed);
        assertEquals(null, AppConfig.city);

        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setCity("杭州市");
        fix.setErrorCode(0);
        service.new GaodeLocationListener().onLocationChanged(fix);
        // Idles the main looper, so work queued there by the listener has run before AppConfig and
        // the picker row are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("杭州市", AppConfig.city);
        assertEquals(30.27, AppConfig.latitude, 0.001);
        assertEquals("杭州市", text(cities, R.id.tv_location));
        assertEquals(View.GONE, cities.getChildAt(0).findViewById(R.id.location_off).getVisibility());

        // After a fix, tapping the location row returns the fixed city instead of opening
        // settings.
        cities.getChildAt(0).findViewById(R.id.ll_location).performClick();
        assertEquals("杭州市", shadowOf(picker).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void theRealLocationSdkReportsItsErrorAndKeepsTheLastFix() throws Exception {
        AppConfig.city = "杭州市";
        Robolectric.buildService(GaodeLocationService.class).create();
        // Polls up to 40 times, each time advancing 1000 ms of clock and sleeping 100 ms of real
        // time, until the service has logged an error. The preset city must survive that error.
        for (int i = 0; i < 40 && !logged(); i++) {
            TestApp.idleFor(1000);
            Thread.sleep(100);
        }
        assertTrue(logged());
        assertEquals("杭州市", AppConfig.city);
    }

    private static boolean logged() {
        // Scans Robolectric's captured log for the service's tag and reports whether any entry
        // contains "ErrCode".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("高德定位")) {
            if (item.msg.contains("ErrCode")) {
                return true;
            }
        }
        return false;
    }
}
