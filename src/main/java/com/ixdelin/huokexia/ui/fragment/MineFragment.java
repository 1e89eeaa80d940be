/*
 * Shows the account page: user name or masked phone, coin balance, certification status, a list of
 * menu entries and an optional extra section of up to two images. All of it comes from one
 * getUserInfo request, which runs on every resume, whenever the fragment is shown again, and on
 * the status view's retry. Menu rows and extra images open RouterActivity with the jump URL from
 * the response, while settings and recharge open their own activities. Menu and recharge clicks
 * are tracked as hkw_mine events.
 */
package com.ixdelin.huokexia.ui.fragment;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.adapter.MineLabelAdapter;
import com.ixdelin.huokexia.bean.MineBean;
import com.ixdelin.huokexia.base.BaseFragment;
import com.ixdelin.huokexia.network.BaseObserver;
import com.ixdelin.huokexia.network.HttpResult;
import com.ixdelin.huokexia.ui.activity.RechargeActivity;
import com.ixdelin.huokexia.ui.activity.RouterActivity;
import com.ixdelin.huokexia.ui.activity.SettingActivity;
import com.ixdelin.huokexia.utils.SensorsTracker;
import com.ixdelin.normal.base.baseutile.DoubleClickUtils;
import com.ixdelin.normal.base.baseutile.EmptyUtils;
import com.ixdelin.normal.base.baseutile.GlideUtils;
import com.ixdelin.normal.base.baseutile.adapter.RecyclerViewAdapter;
import com.ixdelin.normal.base.baseview.MutiStatusView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends BaseFragment {
    @BindView(R.id.tv_user_phone)
    TextView tvUserPhone;
    @BindView(R.id.tv_mine_setting)
    TextView tvMineSetting;
    @BindView(R.id.tv_money_amount)
    TextView tvMoneyAmount;
    @BindView(R.id.rl_home_recharge)
    RelativeLayout rlHomeRecharge;
    @BindView(R.id.rv_home_label)
    RecyclerView rvHomeLabel;
    @BindView(R.id.rl_extra_label)
    RelativeLayout rlExtraLabel;
    @BindView(R.id.tv_extra_title)
    TextView tvExtraTitle;
    @BindView(R.id.iv_extra_title)
    ImageView ivExtraTitle;
    @BindView(R.id.iv_extra_bg_first)
    ImageView ivExtraBgFirst;
    @BindView(R.id.iv_extra_bg_second)
    ImageView ivExtraBgSecond;
    @BindView(R.id.ll_extra_container)
    LinearLayout llExtraContainer;
    @BindView(R.id.statusView)
    MutiStatusView statusView;
    @BindView(R.id.tv_certificate_status)
    TextView tvCertificateStatus;
    /**
     * Passed to labelAdapter at construction and refilled in place by loadMineData, which then
     * notifies the adapter; row clicks index it by position.
     */
    private List<MineBean.MenuListBean> menuList= new ArrayList<>();
    private List<MineBean> mineBeans= new ArrayList<>();
    private MineLabelAdapter labelAdapter;
    /**
     * Filled in initView in the same order as the two placeholder drawables in showHiddenInfo, so
     * index i pairs an image view with its placeholder.
     */
    private List<ImageView> extraBgImages = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        initLabelAdapter();
        extraBgImages.add(ivExtraBgFirst);
        extraBgImages.add(ivExtraBgSecond);
        // Retry sends the same request again; the status view is handed to BaseObserver in
        // loadMineData.
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                loadMineData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initLabelAdapter() {
        labelAdapter = new MineLabelAdapter(rvHomeLabel, menuList, R.layout.item_mine_label);
        labelAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Fast repeat taps are ignored, so one tap opens one screen and sends one tracking
                // event carrying the row title.
                if (!DoubleClickUtils.isFastDoubleClick()) {
                    RouterActivity.start(getActivity(),menuList.get(position).getJumpUrl());
                    Map<String,String> map= new HashMap<>();
                    map.put("click",menuList.get(position).getTitle());
                    SensorsTracker.trackMap("hkw_mine",map);
                }
            }
        });
        rvHomeLabel.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvHomeLabel.setAdapter(labelAdapter);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not trigger onResume, so the data is reloaded here as
        // well.
        if (!hidden){
            loadMineData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMineData();

    }

    private void loadMineData() {
        addSubscription(getApiService().getUserInfo(), new BaseObserver<HttpResult<MineBean>>(statusView) {

            @Override
            public void onSuccess(HttpResult<MineBean> result) {
                // Cleared before the addAll below so a reload replaces the menu instead of
                // appending to it.
                if (!EmptyUtils.isListEmpty(menuList)) {
                    menuList.clear();
                }
                // A missing hidden-info block hides the extra section; a present one can still
                // hide it when both its title and sub list are empty.
                if (!EmptyUtils.isNull(result.resultContent.getHiddenInfo())){
                    showHiddenInfo(result.resultContent.getHiddenInfo());
                }else {
                    rlExtraLabel.setVisibility(View.GONE);
                    llExtraContainer.setVisibility(View.GONE);
                }
                // The user name is preferred; otherwise the mobile number is shown with characters
                // 3 to 6 masked, e.g. "12345678901" becomes "123****8901". StringBuilder.replace
                // clamps the end to the length, so a value of 3 to 6 characters loses everything
                // after the third, and one shorter than 3 throws.
                if (!EmptyUtils.isStringEmpty(result.resultContent.getUser())){
                    tvUserPhone.setText(result.resultContent.getUser());
                }else {
                    StringBuilder maskedMobile = new StringBuilder(result.resultContent.getMobile());
                    maskedMobile.replace(3, 7, "****");
                    tvUserPhone.setText(maskedMobile.toString());
                }
                // The coin count is appended after a fixed label and a colon.
                tvMoneyAmount.setText("银子(两)" + ":" + result.resultContent.getCoin());
                tvCertificateStatus.setText(result.resultContent.getCertificateStatus());
                menuList.addAll(result.resultContent.getMenuList());
                labelAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    private void showHiddenInfo(MineBean.HiddenInfoBean hiddenInfo) {
        // Placeholders for the two image slots, in the same order as extraBgImages.
        Drawable[] imageDrs = new Drawable[]{getResources().getDrawable(R.drawable.bg_mine_extra_img1), getResources().getDrawable(R.drawable.bg_mine_extra_img2)};
        // When both title and sub list are empty, the extra section and its container are hidden;
        // otherwise they are shown again, as an earlier load may have hidden them.
        if (EmptyUtils.isStringEmpty(hiddenInfo.getTitle())&&EmptyUtils.isListEmpty(hiddenInfo.getSubList())){
            rlExtraLabel.setVisibility(View.GONE);
            llExtraContainer.setVisibility(View.GONE);
        }else {
            rlExtraLabel.setVisibility(View.VISIBLE);
            llExtraContainer.setVisibility(View.VISIBLE);
        }
        tvExtraTitle.setText(hiddenInfo.getTitle());
        // Only two image views and two placeholder drawables exist, and both are indexed by i, so
        // only the first two sub items are shown.
        for (int i = 0; i < hiddenInfo.getSubList().size() && i < extraBgImages.size(); i++) {
            MineBean.HiddenInfoBean.SubListBean subItem = hiddenInfo.getSubList().get(i);
            GlideUtils.loadImageWithPlaceholder(getActivity(), subItem.getPicUrl(), extraBgImages.get(i), imageDrs[i]);
            // Replaces any listener set by an earlier load; a blank jump URL or a fast repeat tap
            // opens nothing.
            extraBgImages.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (!EmptyUtils.isStringEmpty(subItem.getJumpUrl())&&!DoubleClickUtils.isFastDoubleClick()){
                        RouterActivity.start(getActivity(),subItem.getJumpUrl());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }

    }


    @OnClick({R.id.tv_mine_setting, R.id.rl_home_recharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_mine_setting:
                SettingActivity.start(getActivity());
                break;
            case R.id.rl_home_recharge:
                // Recharge taps are tracked under the same hkw_mine event as menu rows, with a
                // fixed click value, before the recharge screen opens.
                Map<String,String> map= new HashMap<>();
                map.put("click","充值");
                SensorsTracker.trackMap("hkw_mine",map);
                RechargeActivity.start(getActivity());
                break;
        }
    }
}
