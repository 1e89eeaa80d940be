/*
 * Assigns RechargeActivity's bound fields from views found under source, throwing when a required
 * id is missing or has the wrong type, and routes pay button clicks to onViewClicked. unbind
 * clears those fields and the listener, and may run only once per binding.
 */
package com.ixdelin.huokexia.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixdelin.huokexia.R;
import com.ixdelin.normal.base.baseview.NoScrollGridView;

/**
 * Binds the recharge views and sends the pay button's clicks to onViewClicked.
 */
public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  /**
   * Kept so that unbind can detach the listener from the same button.
   */
  private View payView;

  @UiThread
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    target.gvRecharge = Utils.findRequiredViewAsType(source, R.id.gv_recharge, "field 'gvRecharge'", NoScrollGridView.class);
    target.rvRecharge = Utils.findRequiredViewAsType(source, R.id.rv_recharge, "field 'rvRecharge'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_recharge, "field 'btnRecharge' and method 'onViewClicked'");
    target.btnRecharge = Utils.castView(view, R.id.btn_recharge, "field 'btnRecharge'", Button.class);
    payView = view;
    // The debouncing listener drops a click that arrives before the previous one has been
    // processed, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.recordTabs = Utils.findRequiredViewAsType(source, R.id.record_tabs, "field 'recordTabs'", SlidingTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeActivity target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvRecharge = null;
    target.rvRecharge = null;
    target.btnRecharge = null;
    target.recordTabs = null;
    target.viewpager = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    payView.setOnClickListener(null);
    payView = null;
  }
}
