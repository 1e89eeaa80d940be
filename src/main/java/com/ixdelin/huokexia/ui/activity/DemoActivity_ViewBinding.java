/*
 * Binds the text view of DemoActivity by id and routes its clicks to the no-argument
 * onViewClicked; unbind clears the field, removes the listener and rejects a second call.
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

public class DemoActivity_ViewBinding implements Unbinder {
  private DemoActivity target;

  /**
   * Held separately so that unbind can remove the listener after target.text has been nulled.
   */
  private View textView;

  @UiThread
  public DemoActivity_ViewBinding(DemoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.text, "field 'text' and method 'onViewClicked'");
    target.text = Utils.castView(view, R.id.text, "field 'text'", TextView.class);
    textView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is not passed on, to match the empty parameter list of onViewClicked.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DemoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;

    textView.setOnClickListener(null);
    textView = null;
  }
}
