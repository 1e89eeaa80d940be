/*
 * Binds WebActivity's view fields from a source view when constructed and clears them in unbind.
 * Each view is looked up by id and must have its declared type. The two right-corner views also
 * get click listeners that forward to onViewClicked, and they are kept in fields so unbind can
 * detach those listeners.
 */
package com.ixdelin.huokexia.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdelin.huokexia.R;
import com.tencent.smtt.sdk.WebView;

public class WebActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private WebActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View toolbarSubtitleView;

  private View toolbarSubtitleImgView;

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or has another type; the description string names
    // the field in that error.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle' and method 'onViewClicked'");
    target.toolbarSubtitle = Utils.castView(view, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    toolbarSubtitleView = view;
    // A DebouncingOnClickListener drops taps that arrive in quick succession, so onViewClicked
    // runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_subtitle_img, "field 'toolbarSubtitleImg' and method 'onViewClicked'");
    target.toolbarSubtitleImg = Utils.castView(view, R.id.toolbar_subtitle_img, "field 'toolbarSubtitleImg'", ImageView.class);
    toolbarSubtitleImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.swipeRefreshLayout = null;
    target.toolbar = null;
    target.toolbarSubtitle = null;
    target.toolbarSubtitleImg = null;
    target.toolbarTitle = null;

    // The listeners are removed because each one captures target, so the views would otherwise
    // keep the activity reachable.
    toolbarSubtitleView.setOnClickListener(null);
    toolbarSubtitleView = null;
    toolbarSubtitleImgView.setOnClickListener(null);
    toolbarSubtitleImgView = null;
  }
}
