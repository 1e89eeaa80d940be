/*
 * Connects PopupActivity's title, back and enter text views, and sends clicks on both back and
 * enter to one onViewClicked method, which tells them apart by view id. Every lookup is required,
 * so a missing view fails at bind time. unbind clears the fields and detaches both listeners, and
 * can run only once.
 */
package com.ixdelin.huokexia.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdelin.huokexia.R;

public class PopupActivity_ViewBinding implements Unbinder {
  private PopupActivity target;

  /**
   * Kept so that unbind can detach this listener after the target's field has been set to null.
   */
  private View tvGuideBackView;

  /**
   * Same role as tvGuideBackView, but for the enter button.
   */
  private View tvGuideEnterView;

  @UiThread
  public PopupActivity_ViewBinding(final PopupActivity target, View source) {
    this.target = target;

    View view;
    target.tvGuideTitle = Utils.findRequiredViewAsType(source, R.id.tv_guide_title, "field 'tvGuideTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_guide_back, "field 'tvGuideBack' and method 'onViewClicked'");
    target.tvGuideBack = Utils.castView(view, R.id.tv_guide_back, "field 'tvGuideBack'", TextView.class);
    tvGuideBackView = view;
    // The debouncing listener ignores a quick second tap until the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_guide_enter, "field 'tvGuideEnter' and method 'onViewClicked'");
    target.tvGuideEnter = Utils.castView(view, R.id.tv_guide_enter, "field 'tvGuideEnter'", TextView.class);
    tvGuideEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGuideTitle = null;
    target.tvGuideBack = null;
    target.tvGuideEnter = null;

    // Detaching the listeners stops the views from keeping a reference to the activity.
    tvGuideBackView.setOnClickListener(null);
    tvGuideBackView = null;
    tvGuideEnterView.setOnClickListener(null);
    tvGuideEnterView = null;
  }
}
