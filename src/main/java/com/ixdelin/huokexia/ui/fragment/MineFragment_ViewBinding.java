/*
 * Binds MineFragment's views from an inflated layout with ButterKnife and releases them again. The
 * constructor looks up each required view by id and casts it into a field of the target. It also
 * attaches debounced click listeners to the settings text and the recharge layout, and both send
 * clicks to the fragment's single onViewClicked handler. unbind is meant to run once: it nulls the
 * fragment's view fields and detaches both listeners, and a second call throws.
 */
package com.ixdelin.huokexia.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdelin.huokexia.R;
import com.ixdelin.normal.base.baseview.MutiStatusView;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which uses the null to detect a repeated call.
     */
    private MineFragment target;

    /**
     * Kept only so unbind can remove the click listener that the constructor set; rechargeView
     * below serves the same purpose.
     */
    private View mineSettingView;
    private View rechargeView;

    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, and this description string
        // names the field and method in that error message.
        view = Utils.findRequiredView(source, R.id.tv_mine_setting, "field 'tvMineSetting' and method 'onViewClicked'");
        target.tvMineSetting = Utils.castView(view, R.id.tv_mine_setting, "field 'tvMineSetting'", TextView.class);
        mineSettingView = view;
        // DebouncingOnClickListener filters rapid repeated clicks. It passes the clicked view on,
        // so the shared onViewClicked can tell settings from recharge.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // findRequiredViewAsType does the lookup and the cast in one step and is used where no
        // listener needs the raw view.
        target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tvUserPhone'", TextView.class);
        target.tvMoneyAmount = Utils.findRequiredViewAsType(source, R.id.tv_money_amount, "field 'tvMoneyAmount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_home_recharge, "field 'rlHomeRecharge' and method 'onViewClicked'");
        target.rlHomeRecharge = Utils.castView(view, R.id.rl_home_recharge, "field 'rlHomeRecharge'", RelativeLayout.class);
        rechargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvExtraTitle = Utils.findRequiredViewAsType(source, R.id.tv_extra_title, "field 'tvExtraTitle'", TextView.class);
        target.ivExtraBgFirst = Utils.findRequiredViewAsType(source, R.id.iv_extra_bg_first, "field 'ivExtraBgFirst'", ImageView.class);
        target.ivExtraBgSecond = Utils.findRequiredViewAsType(source, R.id.iv_extra_bg_second, "field 'ivExtraBgSecond'", ImageView.class);
        target.rvHomeLabel = Utils.findRequiredViewAsType(source, R.id.rv_home_label, "field 'rvHomeLabel'", RecyclerView.class);
        target.tvCertificateStatus = Utils.findRequiredViewAsType(source, R.id.tv_certificate_status, "field 'tvCertificateStatus'", TextView.class);
        target.statusView = Utils.findRequiredViewAsType(source, R.id.statusView, "field 'statusView'", MutiStatusView.class);
        target.ivExtraTitle = Utils.findRequiredViewAsType(source, R.id.iv_extra_title, "field 'ivExtraTitle'", ImageView.class);
        target.rlExtraLabel = Utils.findRequiredViewAsType(source, R.id.rl_extra_label, "field 'rlExtraLabel'", RelativeLayout.class);
        target.llExtraContainer = Utils.findRequiredViewAsType(source, R.id.ll_extra_container, "field 'llExtraContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is copied to a local and nulled before anything is cleared, so a second unbind
        // call fails at the check instead of touching the views again.
        MineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMineSetting = null;
        target.tvUserPhone = null;
        target.tvMoneyAmount = null;
        target.rlHomeRecharge = null;
        target.tvExtraTitle = null;
        target.ivExtraBgFirst = null;
        target.ivExtraBgSecond = null;
        target.rvHomeLabel = null;
        target.tvCertificateStatus = null;
        target.statusView = null;
        target.ivExtraTitle = null;
        target.rlExtraLabel = null;
        target.llExtraContainer = null;

        // Each listener captures target, so detaching them lets these views drop their reference
        // to the fragment.
        mineSettingView.setOnClickListener(null);
        mineSettingView = null;
        rechargeView.setOnClickListener(null);
        rechargeView = null;
    }
}
