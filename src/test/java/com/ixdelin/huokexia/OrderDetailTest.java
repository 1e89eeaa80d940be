/*
 * Robolectric tests of the order detail screen and the PopupActivity prompts it leads to. open
 * logs in a test mobile number, starts the detail activity with an order number, list position 3
 * and an origin tag, and waits for the name to load. buy opens the activity's purchasePopup,
 * reached by reflection, and presses its purchase button. Depending on the account and order, the
 * server's answer leads to a certification prompt, a review toast, a recharge prompt, a sold-out
 * toast or a purchase. After a purchase, the activity sets RESULT_OK carrying the position it was
 * given. The popup tests build PopupActivity directly with a tag and title and check what each
 * tag's buttons start.
 */
package com.ixdelin.huokexia;

import static com.ixdelin.huokexia.HomeTest.text;
import static com.ixdelin.huokexia.TestApp.click;
import static com.ixdelin.huokexia.TestApp.server;
import static com.ixdelin.huokexia.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixdelin.huokexia.ui.activity.CertificationActivity;
import com.ixdelin.huokexia.ui.activity.OrderDetailActivity;
import com.ixdelin.huokexia.ui.activity.PopupActivity;
import com.ixdelin.huokexia.ui.activity.RechargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends TestApp {

    /**
     * Position 3 is passed only so the result intent can be checked for it after a purchase.
     */
    private OrderDetailActivity open(String mobile, String order, String from) {
        TestApp.loginAs(mobile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("loanOrderBizNo", order).putExtra("position", 3).putExtra("from", from);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_order_name).length() > 0);
        return detail;
    }

    /**
     * The popup must be showing between the two clicks, so the buy button has to open it before
     * the purchase button is pressed.
     */
    private String buy(OrderDetailActivity detail) {
        click(detail.findViewById(R.id.btn_order_buy));
        PopupWindow popup = (PopupWindow) TestApp.field(detail, "purchasePopup");
        assertTrue(popup.isShowing());
        click(popup.getContentView().findViewById(R.id.btn_purchase));
        return null;
    }

    /**
     * Polls until an activity start appears. The one-element array lets the lambda keep the intent
     * it consumed, since getNextStartedActivity removes it from the queue.
     */
    private Intent waitForStart(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void detailShowsTheOrderAndFoldsCreditGroups() {
        OrderDetailActivity detail = open("13811110003", "L1002", "from_home");
        View root = detail.getWindow().getDecorView();
        assertEquals("李女士 28岁", text(root, R.id.tv_order_name));
        assertEquals("已认证", text(root, R.id.tv_order_tag));
        // The fixture's application time is 20 minutes before now, and it is shown as a yyyy.MM.dd
        // date.
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis() - 20 * 60000));
        assertEquals("申请时间: " + today, text(root, R.id.tv_order_time));
        assertEquals("50000", text(root, R.id.tv_order_money));
        assertEquals("12", text(root, R.id.tv_order_month));
        assertEquals("消费", text(root, R.id.tv_order_purpose));
        // Before a purchase, the applicant's phone is shown masked and the buy button shows its
        // price.
        assertEquals("139****0002", text(root, R.id.tv_order_phone));
        assertEquals("30银子抢单", text(root, R.id.btn_order_buy));
        assertTrue(detail.findViewById(R.id.btn_order_buy).isEnabled());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_order_not_buy).getVisibility());

        RecyclerView groups = detail.findViewById(R.id.rv_order_info);
        // There are two credit groups. Only the second can fold and shows the fold icon, and
        // clicking its title toggles the content.
        waitFor(() -> groups.getChildCount() == 2);
        RecyclerView folded = groups.getChildAt(1).findViewById(R.id.rv_orderdetail_first);
        View title = folded.getChildAt(0);
        assertEquals("资产信息", text(title, R.id.tv_orderdetail_title));
        assertEquals(View.VISIBLE, title.findViewById(R.id.iv_content_isFold).getVisibility());
        assertEquals(View.GONE, groups.getChildAt(0).findViewById(R.id.iv_content_isFold).getVisibility());
        View content = title.findViewById(R.id.rv_orderdetail_main);
        assertEquals(View.VISIBLE, content.getVisibility());
        title.findViewById(R.id.ll_orderdetail_title).performClick();
        assertEquals(View.GONE, content.getVisibility());
        title.findViewById(R.id.ll_orderdetail_title).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());

        // Folds the group again and rebinds item 1. The content stays gone, so the fold state is
        // kept outside the row's views.
        title.findViewById(R.id.ll_orderdetail_title).performClick();
        groups.getAdapter().notifyItemChanged(1);
        TestApp.settle();
        View bound = ((RecyclerView) groups.getChildAt(1).findViewById(R.id.rv_orderdetail_first)).getChildAt(0);
        assertEquals(View.GONE, bound.findViewById(R.id.rv_orderdetail_main).getVisibility());
    }

    @Test
    public void purchaseBuysShowsTheBoughtStateAndHandsItBack() {
        OrderDetailActivity detail = open("13800000002", "L1004", "from_home");
        // A purchase here costs 80 coins. Afterwards the full phone number shows, and the buy
        // button shows the taken state and is disabled.
        int coins = server().account("13800000002").get("coin").getAsInt();
        buy(detail);
        waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((PopupWindow) TestApp.field(detail, "purchasePopup")).isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(3, shadowOf(detail).getResultIntent().getIntExtra("position", -1));
        assertEquals(coins - 80, server().account("13800000002").get("coin").getAsInt());
        waitFor(() -> detail.findViewById(R.id.ll_buy_self).getVisibility() == View.VISIBLE);
        assertEquals("13912340004", text(detail.getWindow().getDecorView(), R.id.tv_order_phone));
        assertEquals("已被抢", ((Button) detail.findViewById(R.id.btn_order_buy)).getText().toString());
        assertFalse(detail.findViewById(R.id.btn_order_buy).isEnabled());

        // With CALL_PHONE granted, tapping the phone row opens the phone PopupActivity with the
        // number as its title, rather than dialing directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(detail.findViewById(R.id.ll_buy_self));
        Intent phone = shadowOf(detail).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals("phone", phone.getStringExtra("tag"));
        assertEquals("13912340004", phone.getStringExtra("title"));
    }

    @Test
    public void preCheckSendsEachProblemToItsAnswer() {
        // Each mobile number's account takes a different pre-check branch: not certified leads to
        // the certificate popup, under review to a toast, and too few coins to the recharge popup
        // stating a shortfall of 40.
        OrderDetailActivity newUser = open("13811110004", "L1005", "from_home");
        buy(newUser);
        Intent certificate = waitForStart(newUser);
        assertEquals(PopupActivity.class.getName(), certificate.getComponent().getClassName());
        assertEquals("certificate", certificate.getStringExtra("tag"));

        OrderDetailActivity underReview = open("13800000004", "L1005", "from_home");
        buy(underReview);
        waitFor(() -> "您的认证正在审核中，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));

        OrderDetailActivity poor = open("13800000003", "L1006", "from_home");
        buy(poor);
        Intent recharge = waitForStart(poor);
        assertEquals("recharge", recharge.getStringExtra("tag"));
        assertEquals("银子余额不足，还差40两", recharge.getStringExtra("title"));

        // Giving the order a buyer on the server makes the next attempt, through the popup that is
        // still showing, end in the sold-out toast. Reopening the order then shows it taken and
        // disabled.
        server().order("L1006").addProperty("buyer", "13900000000");
        click(((PopupWindow) TestApp.field(poor, "purchasePopup")).getContentView().findViewById(R.id.btn_purchase));
        waitFor(() -> "该订单已被抢".equals(ShadowToast.getTextOfLatestToast()));
        OrderDetailActivity soldOut = open("13800000003", "L1006", "from_home");
        assertEquals("已被抢", text(soldOut.getWindow().getDecorView(), R.id.btn_order_buy));
        assertFalse(soldOut.findViewById(R.id.btn_order_buy).isEnabled());
    }

    @Test
    public void deniedCallPermissionShowsTheToast() {
        OrderDetailActivity detail = open("13800000002", "L1012", "from_client");
        // Opened from the client tab, the buy button is hidden. A denied CALL_PHONE result for
        // request code 1 shows the refusal toast.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_order_buy).getVisibility());
        click(detail.findViewById(R.id.ll_buy_self));
        detail.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未授权无法调用", ShadowToast.getTextOfLatestToast());
    }

    private PopupActivity popup(String tag, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopupActivity.class).putExtra("tag", tag).putExtra("title", title);
        return Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
    }

    @Test
    public void popupShowsItsTextsAndConfirmsPerTag() {
        // Confirming the certificate prompt opens CertificationActivity and finishes the popup.
        // The notification prompt opens system settings, and the recharge prompt opens
        // RechargeActivity.
        PopupActivity certificate = popup("certificate", "x");
        assertEquals("您未完成信贷经理认证", text(certificate.getWindow().getDecorView(), R.id.tv_guide_title));
        click(certificate.findViewById(R.id.tv_guide_enter));
        assertEquals(CertificationActivity.class.getName(), shadowOf(certificate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(certificate.isFinishing());

        PopupActivity notification = popup("notification", null);
        click(notification.findViewById(R.id.tv_guide_enter));
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(notification).getNextStartedActivity().getAction());

        PopupActivity recharge = popup("recharge", "银子余额不足");
        assertEquals("去充值", text(recharge.getWindow().getDecorView(), R.id.tv_guide_enter));
        click(recharge.findViewById(R.id.tv_guide_enter));
        assertEquals(RechargeActivity.class.getName(), shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());

        // The phone prompt dials the title directly with ACTION_CALL and a tel: URI. Its back
        // button only finishes the popup and starts nothing.
        PopupActivity phone = popup("phone", "13912340004");
        click(phone.findViewById(R.id.tv_guide_enter));
        Intent call = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13912340004", call.getDataString());

        PopupActivity back = popup("phone", "13912340004");
        click(back.findViewById(R.id.tv_guide_back));
        assertTrue(back.isFinishing());
        assertEquals(null, shadowOf(back).getNextStartedActivity());
    }
}
