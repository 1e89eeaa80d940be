/*
 * Drives the recharge screen of a logged-in account against the shared test server. It checks that
 * paying needs an amount and a payment channel, that the payment result code turns into the right
 * message, and the income and spending record pages with their paging and empty texts. Each test
 * opens the screen through open(), which logs in first and waits until the server-loaded goods and
 * channels are shown. records() switches the pager and waits for that page's fragment to exist.
 */
package com.ixdelin.huokexia;

import static com.ixdelin.huokexia.HomeTest.text;
import static com.ixdelin.huokexia.TestApp.click;
import static com.ixdelin.huokexia.TestApp.server;
import static com.ixdelin.huokexia.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixdelin.huokexia.ui.activity.RechargeActivity;
import com.ixdelin.huokexia.ui.fragment.RecordFragment;
import com.ixdelin.huokexia.utils.PayHelper;
import com.ixdelin.normal.base.baseutile.adapter.RecyclerViewAdapter;
import com.ixdelin.normal.base.baseview.NoScrollGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends TestApp {

    /**
     * The pay result status is static, so each test resets it. The first payment in
     * payingNeedsAChoiceAndShowsThePaymentResult expects the message that "6001" gives, so that
     * result has to be in place when a test starts.
     */
    @After
    public void tearDown() {
        PayTask.setResultStatus("6001");
    }

    /**
     * Logs in before building the activity, because the screen's requests need a stored session.
     * It returns only after the grid shows 3 goods and the channel list shows 1 row, so taps are
     * never made on views that are still empty.
     */
    private RechargeActivity open(String mobile) {
        TestApp.loginAs(mobile);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        waitFor(() -> ((NoScrollGridView) recharge.findViewById(R.id.gv_recharge)).getChildCount() == 3
                && ((RecyclerView) recharge.findViewById(R.id.rv_recharge)).getChildCount() == 1);
        return recharge;
    }

    @Test
    public void payingNeedsAChoiceAndShowsThePaymentResult() {
        // The first tap on the pay button has neither an amount nor a channel chosen. The amount
        // check comes first, and its toast is the one shown.
        RechargeActivity recharge = open("13800000003");
        assertEquals("充值", text(recharge.getWindow().getDecorView(), R.id.toolbar_title));
        click(recharge.findViewById(R.id.btn_recharge));
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

        NoScrollGridView goods = recharge.findViewById(R.id.gv_recharge);
        // Selects the second goods item, at position 1 with id 1, the way the grid's item listener
        // expects.
        goods.performItemClick(goods.getChildAt(1), 1, 1);
        TestApp.settle();
        assertEquals("300两", text(goods.getChildAt(1), R.id.tv_current_money));
        // The chosen item's amount text turns white. This color change is how the selection shows
        // on screen.
        assertEquals(recharge.getResources().getColor(R.color.white),
                ((TextView) goods.getChildAt(1).findViewById(R.id.tv_current_money)).getCurrentTextColor());
        click(recharge.findViewById(R.id.btn_recharge));
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        View channel = ((RecyclerView) recharge.findViewById(R.id.rv_recharge)).getChildAt(0);
        assertEquals("支付宝", text(channel, R.id.tv_recharge_type));
        click(channel.findViewById(R.id.ll_recharge_type));
        // The channel row is taken as chosen once its check box becomes enabled. Paying before
        // that would still bring the "choose a payment method" toast.
        waitFor(() -> ((RecyclerView) recharge.findViewById(R.id.rv_recharge)).getChildAt(0).findViewById(R.id.ck_recharge).isEnabled());
        click(recharge.findViewById(R.id.btn_recharge));
        waitFor(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // A cancelled payment leaves the account's coin balance at 0 on the server.
        assertEquals(0, server().account("13800000003").get("coin").getAsInt());

        PayTask.setResultStatus("9000");
        click(recharge.findViewById(R.id.btn_recharge));
        waitFor(() -> "订单支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void payResultCodesHaveTheirMessages() {
        RechargeActivity recharge = open("13800000003");
        Map<String, String> messages = new HashMap<>();
        // No real payment is started here. dispatchResult is fed the codes directly, and the
        // callback stores each code with the message it produced.
        PayHelper helper = new PayHelper(recharge, "");
        helper.setCallback(messages::put);
        // "1234" is not one of the listed codes, so it checks the fallback message for any unknown
        // result.
        String[] codes = {"9000", "8000", "4000", "5000", "6001", "6002", "6004", "1234"};
        for (String code : codes) {
            helper.dispatchResult(code);
        }
        assertEquals("订单支付成功", messages.get("9000"));
        assertEquals("支付结果未知，请联系客服", messages.get("8000"));
        assertEquals("订单支付失败", messages.get("4000"));
        assertEquals("重复请求", messages.get("5000"));
        assertEquals("订单取消成功", messages.get("6001"));
        assertEquals("网络连接出错", messages.get("6002"));
        assertEquals("支付结果未知，请联系客服", messages.get("6004"));
        assertEquals("支付失败，请联系客服", messages.get("1234"));
    }

    /**
     * Setting the pager's page makes its fragment be created. The lookup is repeated after the
     * wait because the fragment only exists once the pager has attached it.
     */
    private static RecordFragment records(RechargeActivity recharge, int page) {
        ViewPager pager = recharge.findViewById(R.id.viewpager);
        pager.setCurrentItem(page);
        waitFor(() -> HomeTest.fragment(recharge.getSupportFragmentManager().getFragments(), RecordFragment.class, page) != null);
        return HomeTest.fragment(recharge.getSupportFragmentManager().getFragments(), RecordFragment.class, page);
    }

    @Test
    public void recordsPageWithSignedAmountsAndShowEmptyTexts() {
        RechargeActivity recharge = open("13800000005");
        // The tab strip's first child holds the tab views themselves, so tab i is that child's
        // i-th view.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) recharge.findViewById(R.id.record_tabs)).getChildAt(0);
        assertEquals("充值记录", ((TextView) tabs.getChildAt(0)).getText().toString());
        RecordFragment income = records(recharge, 0);
        waitFor(() -> income.getView().findViewById(R.id.view_nodata_title).isShown());
        assertEquals("暂无充值记录~", text(income.getView(), R.id.view_nodata_title));

        click(tabs.getChildAt(1));
        RecordFragment spending = records(recharge, 1);
        RecyclerView rows = spending.getView().findViewById(R.id.rv_record);
        RecyclerViewAdapter<?> adapter = (RecyclerViewAdapter<?>) rows.getAdapter();
        // The spending list's first page holds 10 rows. Scrolling to position 10 reaches the end,
        // which asks the server for the next page.
        waitFor(() -> adapter.getDataCount() == 10);
        rows.scrollToPosition(10);
        // After the second page there are 11 data rows, and the item count is also 11. This shows
        // the loading footer is gone once the server has no more rows.
        waitFor(() -> adapter.getDataCount() == 11 && adapter.getItemCount() == 11);
        rows.scrollToPosition(0);
        // Row 0 has to be laid out again after scrolling back before it can be read.
        waitFor(() -> rows.getLayoutManager().findViewByPosition(0) != null);
        View first = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("抢单 魏先生 31岁", text(first, R.id.tv_record_title));
        assertEquals("2025-12-11 10:00", text(first, R.id.tv_record_time));
        // Spending amounts are shown with a leading minus sign.
        assertEquals("-40", text(first, R.id.tv_record_num));

        // A second account with no spending, opened in the same test, shows the empty text for the
        // spending page.
        RechargeActivity empty = open("13811110007");
        RecordFragment none = records(empty, 1);
        waitFor(() -> none.getView().findViewById(R.id.view_nodata_title).isShown());
        assertEquals("暂无消费记录~", text(none.getView(), R.id.view_nodata_title));
    }
}
