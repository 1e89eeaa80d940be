/*
 * Binds SettingActivity's six view fields and hooks three of them to its onViewClicked method.
 * Each clickable view is found, cast into its field, kept in a private field and given a
 * DebouncingOnClickListener that forwards the click. On unbind the activity fields are nulled,
 * those listeners are removed and the kept views are dropped; a second unbind throws.
 */
package com.ixdelin.huokexia.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdelin.huokexia.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * The three clickable views are kept here only so that unbind can remove their listeners.
   */
  private View aboutUsView;

  private View cleanView;

  private View logoutView;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Found first as a plain View, so the same reference can be cast into the field and also
    // receive the listener; a missing id throws with the quoted message.
    view = Utils.findRequiredView(source, R.id.rl_setting_about_us, "field 'rlSettingAboutUs' and method 'onViewClicked'");
    target.rlSettingAboutUs = Utils.castView(view, R.id.rl_setting_about_us, "field 'rlSettingAboutUs'", RelativeLayout.class);
    aboutUsView = view;
    // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession, so
    // one tap cannot run clear cache or logout twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCacheAmount = Utils.findRequiredViewAsType(source, R.id.tv_Cache_Amount, "field 'tvCacheAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_setting_clean, "field 'rlSettingClean' and method 'onViewClicked'");
    target.rlSettingClean = Utils.castView(view, R.id.rl_setting_clean, "field 'rlSettingClean'", RelativeLayout.class);
    cleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_logout, "field 'tvSettingLogout' and method 'onViewClicked'");
    target.tvSettingLogout = Utils.castView(view, R.id.tv_setting_logout, "field 'tvSettingLogout'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.ivLabelEnter = Utils.findRequiredViewAsType(source, R.id.iv_label_enter, "field 'ivLabelEnter'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlSettingAboutUs = null;
    target.tvCacheAmount = null;
    target.rlSettingClean = null;
    target.tvSettingLogout = null;
    target.toolbarTitle = null;
    target.ivLabelEnter = null;

    // Removing the listeners stops the views from holding listener objects that reference the
    // activity.
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    cleanView.setOnClickListener(null);
    cleanView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
