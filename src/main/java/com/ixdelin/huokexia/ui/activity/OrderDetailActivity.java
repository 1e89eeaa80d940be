/*
 * Shows one loan order's details and lets the user buy it. The details are loaded from the API on
 * every resume, keyed by the order number passed in the launch intent. The bottom button opens a
 * purchase popup, and the popup's confirm button sends a pre-check request. Only a CHECK_SUCCESS
 * result leads to the place-order request; the other results open PopupActivity or show a toast. A
 * successful purchase reloads the details, closes the popup and sets a result that carries the
 * list position given at launch. The contact row asks for the call permission and then hands the
 * number to PopupActivity.
 */
package com.ixdelin.huokexia.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.adapter.OrderDetailAdapter;
import com.ixdelin.huokexia.network.BaseObserver;
import com.ixdelin.huokexia.network.HttpResult;
import com.ixdelin.huokexia.base.BaseActivity;
import com.ixdelin.huokexia.bean.OrderDetailBean;
import com.ixdelin.huokexia.bean.OrderStateBean;
import com.ixdelin.huokexia.utils.SensorsTracker;
import com.ixdelin.normal.base.baseutile.PermissionUtils;
import com.ixdelin.normal.base.baseutile.ActivityUtils;
import com.ixdelin.normal.base.baseutile.EmptyUtils;
import com.ixdelin.normal.base.baseutile.AppUtils;
import com.ixdelin.normal.base.baseview.popup.CustomPopup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_order_name)
    TextView tvOrderName;
    @BindView(R.id.tv_order_tag)
    TextView tvOrderTag;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_order_money)
    TextView tvOrderMoney;
    @BindView(R.id.tv_order_month)
    TextView tvOrderMonth;
    @BindView(R.id.tv_order_purpose)
    TextView tvOrderPurpose;
    @BindView(R.id.tv_order_phone)
    TextView tvOrderPhone;
    @BindView(R.id.tv_show_phone)
    TextView tvShowPhone;
    @BindView(R.id.rv_order_info)
    RecyclerView rvOrderInfo;
    @BindView(R.id.btn_order_buy)
    Button btnOrderBuy;
    @BindView(R.id.iv_bg_red)
    ImageView ivBgRed;
    @BindView(R.id.rl_order_not_buy)
    RelativeLayout rlOrderNotBuy;
    @BindView(R.id.ll_buy_self)
    LinearLayout llBuySelf;
    @BindView(R.id.rl_order_phone)
    RelativeLayout rlOrderPhone;
    /**
     * Keys the detail load and both purchase requests. It stays null when the launch extra is
     * missing or empty.
     */
    private String loanOrderBizNo;
    /**
     * A new popup is built on each showPurchasePopup call. The close button and a successful
     * purchase dismiss the latest one, so one must have been shown before either of them runs.
     */
    private CustomPopup purchasePopup;
    /**
     * Inflated once, then reused by every popup that gets built, so the price set on priceText
     * carries over between showings.
     */
    private View popupView;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place and
     * never replaced; that way notifyDataSetChanged sees the new rows.
     */
    private List<OrderDetailBean.UserCreditInfoBean> userCreditInfos = new ArrayList<>();
    private OrderDetailAdapter orderAdapter;
    private TextView priceText;
    /**
     * Sent back on a successful purchase. The start method below puts no position extra, so a
     * screen opened through it keeps the default 0.
     */
    private int position;
    /**
     * Held as a field so the anonymous observer callbacks can pass this activity to
     * PopupActivity.startWithTitle.
     */
    private Context context = this;
    /**
     * Set from each pre-check reply, and read only by the switch that follows it.
     */
    private String checkInvalidType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    /**
     * Only builds the views; the data comes later, from onResume. initPopupView must run before
     * any detail load succeeds, because onSuccess writes to priceText.
     */
    @Override
    protected void initView() {
        ActivityUtils.initStatusBar(this);
        if (!EmptyUtils.isStringEmpty(getIntent().getStringExtra("loanOrderBizNo"))) {
            loanOrderBizNo = getIntent().getStringExtra("loanOrderBizNo");
        }
        // -1 marks an absent extra, so only a real position replaces the default.
        if (getIntent().getIntExtra("position", -1) != -1) {
            position = getIntent().getIntExtra("position", -1);
        }
        initToolbar("抢单详情");
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow_white);
        initPopupView();
        adjustBackgroundHeight();
        initRecycleView();
    }

    private void initRecycleView() {
        orderAdapter = new OrderDetailAdapter(this, userCreditInfos);
        rvOrderInfo.setAdapter(orderAdapter);
        rvOrderInfo.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Fills the header texts, picks which views are shown from the order state, and replaces the
     * credit rows. Failure and finish do nothing, so the screen keeps whatever it showed before.
     */
    private void getOrderDetail(String orderCode) {
        addSubscription(getApiService().getOrderDetail(orderCode), new BaseObserver<HttpResult<OrderDetailBean>>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(HttpResult<OrderDetailBean> response) {
                //订单操作信息
                OrderDetailBean.OperateInfoBean operateInfo = response.resultContent.getOperateInfo();
                //用户基本信息
                OrderDetailBean.UserBasicInfoBean userBasicInfo = response.resultContent.getUserBasicInfo();
                //借款基本信息
                OrderDetailBean.LoanBasicInfoBean loanBasicInfo = response.resultContent.getLoanBasicInfo();
                //价格信息
                OrderDetailBean.LoanPriceInfoBean loanPriceInfo = response.resultContent.getLoanPriceInfo();
                //时间格式
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
                // The order time is formatted with the year.month.day pattern built above and
                // placed behind the application-time label.
                tvOrderTime.setText(String.format("申请时间: %s", simpleDateFormat.format(loanBasicInfo.getOrderTime())));
                tvOrderMoney.setText(String.valueOf(loanBasicInfo.getLoanAmount()));
                tvOrderPurpose.setText(loanBasicInfo.getLoanPurpose());
                tvOrderMonth.setText(String.valueOf(loanBasicInfo.getCycleTime()));
                tvOrderName.setText(userBasicInfo.getUserDesc());
                tvOrderTag.setText(userBasicInfo.isUserAuthStatus() ? "已认证" : "未认证");
                tvOrderPhone.setText(String.valueOf(userBasicInfo.getMobile()));
                // Replaced on every load. Each new listener captures that load's userBasicInfo, so
                // the number called is always the latest one.
                llBuySelf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<>();
                        map.put("click", "联系客户");
                        // "from_client" logs the page as customer detail; any other value logs it
                        // as order detail.
                        if (getIntent().getStringExtra("from").equals("from_client")) {
                            map.put("page", "客户详情");
                        } else {
                            map.put("page", "订单详情");
                        }
                        SensorsTracker.trackMap("hkw_place_order", map);
                        callPhone(userBasicInfo.getMobile());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                //状态控制
                if (operateInfo.isCurHasPlacedOrder()) {
                    // The current user already owns this order, so the contact row replaces the
                    // not-bought block.
                    llBuySelf.setVisibility(View.VISIBLE);
                    rlOrderNotBuy.setVisibility(View.GONE);
                    // Opened from a client page, the buy button is hidden altogether. Opened from
                    // anywhere else, it stays visible but disabled with the "taken" label.
                    if (getIntent().getStringExtra("from").equals("from_client")) {
                        //客户详情中买的
                        btnOrderBuy.setVisibility(View.GONE);
                    } else {
                        btnOrderBuy.setVisibility(View.VISIBLE);
                        btnOrderBuy.setEnabled(false);
                        btnOrderBuy.setText("已被抢");
                    }
                } else {
                    // Not owned by this user: the order can be bought only while it is for sale.
                    // For example, an origin price of 30 gives the label "30银子抢单".
                    if (operateInfo.isForSale()) {
                        llBuySelf.setVisibility(View.GONE);
                        rlOrderNotBuy.setVisibility(View.VISIBLE);
                        btnOrderBuy.setVisibility(View.VISIBLE);
                        btnOrderBuy.setEnabled(true);
                        btnOrderBuy.setText(String.format("%s银子抢单", loanPriceInfo.getOriginPrice()));
                    } else {
                        // Neither owned nor for sale means another buyer got it, so the button is
                        // shown disabled.
                        llBuySelf.setVisibility(View.GONE);
                        rlOrderNotBuy.setVisibility(View.VISIBLE);
                        btnOrderBuy.setVisibility(View.VISIBLE);
                        btnOrderBuy.setEnabled(false);
                        btnOrderBuy.setText("已被抢");
                    }
                }
                // Clearing before addAll stops a reload from duplicating rows. The empty check
                // only skips clearing a list that is already empty.
                if (!EmptyUtils.isListEmpty(userCreditInfos)) {
                    userCreditInfos.clear();
                }
                // The popup's price label is refreshed on each load, so the confirmation always
                // shows the current origin price.
                priceText.setText(String.format("%s银子", String.valueOf(loanPriceInfo.getOriginPrice())));
                userCreditInfos.addAll(response.resultContent.getUserCreditInfo());
                orderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }


    /**
     * Sends the popup's close and purchase clicks to this activity's onClick, and keeps the price
     * label in priceText for later loads.
     */
    private void initPopupView() {
        popupView = LayoutInflater.from(this).inflate(R.layout.pop_order_purchase, null);
        priceText = popupView.findViewById(R.id.tv_price);
        ImageView ivClose = popupView.findViewById(R.id.iv_close);
        Button btnPurchase = popupView.findViewById(R.id.btn_purchase);
        ivClose.setOnClickListener(this);
        btnPurchase.setOnClickListener(this);
    }


    /**
     * Builds the popup at full width and content height, anchored to the bottom of the window,
     * with an 80% background alpha and outside touch turned off.
     */
    private void showPurchasePopup() {
        purchasePopup = CustomPopup.Builder.create(this, popupView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.8f)
                .setOutsideTouchable(false)
                .build();
        purchasePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 动态调整红色背景高度
     */
    private void adjustBackgroundHeight() {
        int screenHeight = AppUtils.getScreenHeight(this);
        // The red header takes 41% of the screen height; for example, a 2000 px screen gives 820
        // px.
        int redBackgroundHeight = (int) (screenHeight * 0.41);
        // The cast requires ivBgRed to sit inside a RelativeLayout in the layout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivBgRed.getLayoutParams();
        lp.height = redBackgroundHeight;
        ivBgRed.setLayoutParams(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume updates the state after returning from the recharge,
        // certification or call screens.
        getOrderDetail(loanOrderBizNo);
    }


    private String[] permissions = {
            Manifest.permission.CALL_PHONE
    };

    /**
     * Request code 1 is passed to PermissionUtils. Once the permission is granted, the actual call
     * is placed by PopupActivity with the "phone" tag, which uses the number as its title; a
     * denial only shows a toast.
     */
    private void callPhone(String phone) {
        PermissionUtils.requestPermissions(this, 1,
                permissions, new PermissionUtils.PermissionCallback() {

                    @Override
                    public void onGranted() {
                        //调起弹窗
                        PopupActivity.startWithTitle(OrderDetailActivity.this, "phone", phone);
                    }

                    @Override
                    public void onDenied() {
                        showToast("未授权无法调用");
                    }
                });
    }


    /**
     * The "from" extra set here is read in both the click handler and the state logic of
     * onSuccess.
     */
    public static void start(Context context, String orderCode, String from) {
        Intent starter = new Intent(context, OrderDetailActivity.class);
        starter.putExtra("loanOrderBizNo", orderCode);
        starter.putExtra("from", from);
        context.startActivity(starter);
    }

    /**
     * Close only dismisses the popup. Purchase logs the tap and starts the pre-check; the popup
     * stays open until a purchase succeeds.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                purchasePopup.dismiss();
                break;
            case R.id.btn_purchase:
                Map<String, String> map = new HashMap<>();
                map.put("click", "确定抢单");
                SensorsTracker.trackMap("hkw_place_order", map);
                checkOrderState();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 检查订单状态
     */
    private void checkOrderState() {
        Map<String, String> params = new HashMap<>();
        // The same map is passed on to placeOrder, so both requests carry the same order number.
        params.put("loanOrderBizNo", loanOrderBizNo);
        addSubscription(getApiService().preCheckOrder(params), new BaseObserver<HttpResult<OrderStateBean>>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(HttpResult<OrderStateBean> response) {
                checkInvalidType = response.resultContent.getCheckInvalidType();
                // Any value not listed here falls through with no action and no message.
                switch (checkInvalidType) {
                    // For the "certificate" tag, PopupActivity sets a fixed title of its own, so
                    // the server message passed here is not displayed.
                    case "NOT_AUDIT":
                        //未认证
                        PopupActivity.startWithTitle(context, "certificate", response.resultContent.getCheckMessage());
                        break;
                    case "WAITING_AUDIT":
                        //审核中
                        showToast(response.resultContent.getCheckMessage());
                        break;
                    case "SALE_OUT":
                        //卖完了
                        showToast(response.resultContent.getCheckMessage());
                        break;
                    case "COIN_NOT_ENOUGH":
                        //银子余额不足|调起充值弹窗
                        PopupActivity.startWithTitle(context, "recharge", response.resultContent.getCheckMessage());
                        break;
                    case "CHECK_SUCCESS":
                        //订单状态验证成功|执行抢单
                        purchaseOrder(params);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * Success means a resultStatus of exactly "success"; anything else is ignored. setResult does
     * not close the screen, which stays open and reloads into its owned state.
     */
    private void purchaseOrder(Map<String, String> params) {
        addSubscription(getApiService().placeOrder(params), new BaseObserver<HttpResult>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(HttpResult response) {
                if ("success".equals(response.resultStatus)) {
                    //抢单成功
                    showToast("购买成功");
                    // Reloading switches the view into the owned branch, showing the contact row.
                    getOrderDetail(loanOrderBizNo);
                    purchasePopup.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    // The caller gets back the position it passed in, so it can update that list
                    // row.
                    OrderDetailActivity.this.setResult(RESULT_OK, intent);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding lets PermissionUtils call the callback registered in callPhone.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick(R.id.btn_order_buy)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_order_buy:
                //底部抢单
                showPurchasePopup();
                Map<String, String> map = new HashMap<>();
                map.put("click", "抢单");
                SensorsTracker.trackMap("hkw_place_order", map);
                break;
            default:
                break;
        }
    }


}
