/*
 * Connects OrderDetailActivity's view fields to the views found by id in the given source view,
 * and sends the buy button's clicks to onViewClicked. Each lookup is required, so a view that is
 * missing or of the wrong type fails at bind time, with the field name in the error message.
 * unbind clears every field and detaches the click listener. It can run only once; a second call
 * throws.
 */
package com.ixdelin.huokexia.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdelin.huokexia.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind; null marks the bindings as cleared.
   */
  private OrderDetailActivity target;

  /**
   * Kept so that unbind can still reach the button and detach its listener after the target's
   * field has been set to null.
   */
  private View btnOrderBuyView;

  @UiThread
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvOrderName = Utils.findRequiredViewAsType(source, R.id.tv_order_name, "field 'tvOrderName'", TextView.class);
    target.tvOrderTag = Utils.findRequiredViewAsType(source, R.id.tv_order_tag, "field 'tvOrderTag'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvOrderMoney = Utils.findRequiredViewAsType(source, R.id.tv_order_money, "field 'tvOrderMoney'", TextView.class);
    target.tvOrderMonth = Utils.findRequiredViewAsType(source, R.id.tv_order_month, "field 'tvOrderMonth'", TextView.class);
    target.tvOrderPurpose = Utils.findRequiredViewAsType(source, R.id.tv_order_purpose, "field 'tvOrderPurpose'", TextView.class);
    target.tvOrderPhone = Utils.findRequiredViewAsType(source, R.id.tv_order_phone, "field 'tvOrderPhone'", TextView.class);
    target.tvShowPhone = Utils.findRequiredViewAsType(source, R.id.tv_show_phone, "field 'tvShowPhone'", TextView.class);
    target.rvOrderInfo = Utils.findRequiredViewAsType(source, R.id.rv_order_info, "field 'rvOrderInfo'", RecyclerView.class);
    // A single lookup serves both the field and the click binding, which is why the message names
    // both.
    view = Utils.findRequiredView(source, R.id.btn_order_buy, "field 'btnOrderBuy' and method 'onViewClicked'");
    target.btnOrderBuy = Utils.castView(view, R.id.btn_order_buy, "field 'btnOrderBuy'", Button.class);
    btnOrderBuyView = view;
    // DebouncingOnClickListener ignores further clicks until the first has been handled on the
    // main thread, so a quick double tap opens only one popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivBgRed = Utils.findRequiredViewAsType(source, R.id.iv_bg_red, "field 'ivBgRed'", ImageView.class);
    target.rlOrderNotBuy = Utils.findRequiredViewAsType(source, R.id.rl_order_not_buy, "field 'rlOrderNotBuy'", RelativeLayout.class);
    target.llBuySelf = Utils.findRequiredViewAsType(source, R.id.ll_buy_self, "field 'llBuySelf'", LinearLayout.class);
    target.rlOrderPhone = Utils.findRequiredViewAsType(source, R.id.rl_order_phone, "field 'rlOrderPhone'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // Calling unbind a second time fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvOrderName = null;
    target.tvOrderTag = null;
    target.tvOrderTime = null;
    target.tvOrderMoney = null;
    target.tvOrderMonth = null;
    target.tvOrderPurpose = null;
    target.tvOrderPhone = null;
    target.tvShowPhone = null;
    target.rvOrderInfo = null;
    target.btnOrderBuy = null;
    target.ivBgRed = null;
    target.rlOrderNotBuy = null;
    target.llBuySelf = null;
    target.rlOrderPhone = null;

    // Removing the listener stops the button from keeping a reference to the activity.
    btnOrderBuyView.setOnClickListener(null);
    btnOrderBuyView = null;
  }
}
