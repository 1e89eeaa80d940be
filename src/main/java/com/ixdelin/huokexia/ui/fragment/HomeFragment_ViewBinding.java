/*
 * Connects HomeFragment's annotated fields and click handler to the views of an inflated layout.
 * The constructor looks up each id in source and fails if a required view is missing or of the
 * wrong type. Taps on the address label, filter area and notice strip go through a debouncing
 * listener to onViewClicked. unbind reverses this: it nulls every field, removes the three
 * listeners and drops the fragment, and it can succeed only once.
 */
package com.ixdelin.huokexia.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixdelin.huokexia.R;
import com.ixdelin.normal.base.baseview.MutiStatusView;
import com.stx.xhb.xbanner.XBanner;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  private HomeFragment target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View leftCurrentAddressView;

  private View rightSignLayoutView;

  private View homeNotifyView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.tvHomeTitle = Utils.findRequiredViewAsType(source, R.id.tv_home_title, "field 'tvHomeTitle'", TextView.class);
    // The view is found as a plain View first, so the same object can be cast into the field and
    // also receive the listener. The message names the field and method for the error raised when
    // the id is absent.
    view = Utils.findRequiredView(source, R.id.tv_left_current_address, "field 'tvLeftCurrentAddress' and method 'onViewClicked'");
    target.tvLeftCurrentAddress = Utils.castView(view, R.id.tv_left_current_address, "field 'tvLeftCurrentAddress'", TextView.class);
    leftCurrentAddressView = view;
    // Each tap passes through DebouncingOnClickListener before reaching onViewClicked, which tells
    // the three views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvHomeFiltrate = Utils.findRequiredViewAsType(source, R.id.tv_home_filtrate, "field 'tvHomeFiltrate'", TextView.class);
    target.tvFiltrateNum = Utils.findRequiredViewAsType(source, R.id.tv_filtrate_num, "field 'tvFiltrateNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_right_sign_layout, "field 'llRightSignLayout' and method 'onViewClicked'");
    target.llRightSignLayout = Utils.castView(view, R.id.ll_right_sign_layout, "field 'llRightSignLayout'", LinearLayout.class);
    rightSignLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.xBanner = Utils.findRequiredViewAsType(source, R.id.xBanner, "field 'xBanner'", XBanner.class);
    target.homeSlidingTabs = Utils.findRequiredViewAsType(source, R.id.home_sliding_tabs, "field 'homeSlidingTabs'", SlidingTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.swRefresh = Utils.findRequiredViewAsType(source, R.id.sw_refresh, "field 'swRefresh'", SwipeRefreshLayout.class);
    target.rlHomeTitle = Utils.findRequiredViewAsType(source, R.id.rl_home_title, "field 'rlHomeTitle'", RelativeLayout.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.statusView, "field 'statusView'", MutiStatusView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.tvNotify = Utils.findRequiredViewAsType(source, R.id.tv_notify, "field 'tvNotify'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_home_notify, "field 'llHomeNotify' and method 'onViewClicked'");
    target.llHomeNotify = Utils.castView(view, R.id.ll_home_notify, "field 'llHomeNotify'", LinearLayout.class);
    homeNotifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment no longer references the views, and any use of these fields throws
    // NullPointerException.
    target.tvHomeTitle = null;
    target.tvLeftCurrentAddress = null;
    target.tvHomeFiltrate = null;
    target.tvFiltrateNum = null;
    target.llRightSignLayout = null;
    target.xBanner = null;
    target.homeSlidingTabs = null;
    target.viewpager = null;
    target.swRefresh = null;
    target.rlHomeTitle = null;
    target.statusView = null;
    target.appBarLayout = null;
    target.tvNotify = null;
    target.llHomeNotify = null;
    target.toolbarLayout = null;

    // Removing the listeners also releases the anonymous listeners that hold target.
    leftCurrentAddressView.setOnClickListener(null);
    leftCurrentAddressView = null;
    rightSignLayoutView.setOnClickListener(null);
    rightSignLayoutView = null;
    homeNotifyView.setOnClickListener(null);
    homeNotifyView = null;
  }
}
