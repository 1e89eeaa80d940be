/*
 * Builds the recharge screen in initView, then loads the offer once and refills the goods and
 * channel lists in place before refreshing both views. A goods tap marks one item and records its
 * position in the goods adapter. The pay button reads both adapters' selected positions, sends the
 * chosen goods and channel codes to createPaymentOrder, and hands the returned params to
 * PayHelper.
 */
package com.ixdelin.huokexia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.adapter.RechargeAdapter;
import com.ixdelin.huokexia.adapter.RechargeGoodsAdapter;
import com.ixdelin.huokexia.adapter.ViewPagerAdapter;
import com.ixdelin.huokexia.base.BaseActivity;
import com.ixdelin.huokexia.bean.PayTaskBean;
import com.ixdelin.huokexia.bean.RechargeBean;
import com.ixdelin.huokexia.network.BaseObserver;
import com.ixdelin.huokexia.network.HttpResult;
import com.ixdelin.huokexia.ui.fragment.RecordFragment;
import com.ixdelin.huokexia.utils.PayHelper;
import com.ixdelin.normal.base.baseview.NoScrollGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值: goods, pay channels and the pay button, with the recharge and spending records below.
 */
public class RechargeActivity extends BaseActivity {
    @BindView(R.id.gv_recharge)
    NoScrollGridView gvRecharge;
    @BindView(R.id.rv_recharge)
    RecyclerView rvRecharge;
    @BindView(R.id.btn_recharge)
    Button btnRecharge;
    @BindView(R.id.record_tabs)
    SlidingTabLayout recordTabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Both lists go to the adapters at creation and are later cleared and refilled, never
     * reassigned.
     */
    private List<RechargeBean.GoodsBean> goods = new ArrayList<>();
    private List<RechargeBean.PayChannelsBean> payChannels = new ArrayList<>();
    private RechargeGoodsAdapter goodsAdapter;
    private RechargeAdapter channelAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RechargeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        initToolbar("充值");
        goodsAdapter = new RechargeGoodsAdapter(this, goods);
        gvRecharge.setAdapter(goodsAdapter);
        // Leaves exactly one goods item selected; tapping position 2 of 4 sets the flags to false,
        // false, true, false.
        gvRecharge.setOnItemClickListener((parent, view, position, id) -> {
            for (int i = 0; i < goods.size(); i++) {
                goods.get(i).setSelect(i == position);
            }
            // The pay button checks this position, not the flags, so both must be updated.
            goodsAdapter.setSelectedPosition(position);
            goodsAdapter.notifyDataSetChanged();
        });
        channelAdapter = new RechargeAdapter(rvRecharge, payChannels, R.layout.item_recharge);
        rvRecharge.setLayoutManager(new LinearLayoutManager(this));
        rvRecharge.setAdapter(channelAdapter);
        // Page 0 takes type 1 and page 1 takes type 0, in the same order as the titles; per
        // RecordsBean, 1 is recharge and 0 is spending.
        List<Fragment> records = Arrays.asList(RecordFragment.newInstance(1), RecordFragment.newInstance(0));
        // Arrays.asList lists are fixed-size, so no page can be added to them later.
        viewpager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), records, Arrays.asList("充值记录", "消费记录")));
        recordTabs.setViewPager(viewpager);
        // Runs after both adapters exist, since onSuccess notifies them.
        loadRechargePage();
    }

    private void loadRechargePage() {
        addSubscription(getApiService().getRechargePage(), new BaseObserver<HttpResult<RechargeBean>>() {
            @Override
            public void onSuccess(HttpResult<RechargeBean> result) {
                // A null goods or payChannels list in the answer makes addAll throw.
                goods.clear();
                goods.addAll(result.resultContent.getGoods());
                payChannels.clear();
                payChannels.addAll(result.resultContent.getPayChannels());
                // The views refresh only after both lists are refilled.
                goodsAdapter.notifyDataSetChanged();
                channelAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    @OnClick(R.id.btn_recharge)
    public void onViewClicked(View view) {
        // -1 means nothing is chosen. Goods are checked first, so when neither is chosen only the
        // amount toast shows.
        if (goodsAdapter.getSelectedPosition() == -1) {
            showToast("请选择充值金额");
        } else if (channelAdapter.getSelectedPosition() == -1) {
            showToast("请选择支付方式");
        } else {
            // The order request carries just the two codes, under goodsCode and payChannel.
            Map<String, String> params = new HashMap<>();
            params.put("goodsCode", goods.get(goodsAdapter.getSelectedPosition()).getGoodsCode());
            params.put("payChannel", payChannels.get(channelAdapter.getSelectedPosition()).getChannelCode());
            addSubscription(getApiService().createPaymentOrder(params), new BaseObserver<HttpResult<PayTaskBean>>() {
                @Override
                public void onSuccess(HttpResult<PayTaskBean> result) {
                    PayHelper payHelper = new PayHelper(RechargeActivity.this, result.resultContent.getParams());
                    // The callback only shows the message, whatever the result code.
                    payHelper.setCallback((resultCode, message) -> showToast(message));
                    payHelper.pay();
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onFailure(Throwable e) {
                }
            });
        }
    }
}
