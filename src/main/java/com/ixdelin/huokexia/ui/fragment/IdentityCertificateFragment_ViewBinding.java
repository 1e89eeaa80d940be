/*
 * Binds the fragment's five view fields from the inflated layout by id, each lookup failing with a
 * message naming the field when the view is absent or of the wrong type. It forwards next-button
 * clicks to onViewClicked, and unbind releases the fields and the listener.
 */
package com.ixdelin.huokexia.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdelin.huokexia.R;
import com.ixdelin.normal.base.baseview.NoScrollGridView;

public class IdentityCertificateFragment_ViewBinding implements Unbinder {
  private IdentityCertificateFragment target;

  private View viewBtnNext;

  @UiThread
  public IdentityCertificateFragment_ViewBinding(final IdentityCertificateFragment target,
      View source) {
    this.target = target;

    View view;
    target.etRealname = Utils.findRequiredViewAsType(source, R.id.et_realname, "field 'etRealname'", EditText.class);
    target.etIdentity = Utils.findRequiredViewAsType(source, R.id.et_identity, "field 'etIdentity'", EditText.class);
    target.gvIdentity = Utils.findRequiredViewAsType(source, R.id.gv_identity, "field 'gvIdentity'", NoScrollGridView.class);
    // One lookup serves both the btnNext field and the click handler; the view is kept in
    // viewBtnNext so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    viewBtnNext = view;
    // The debouncing listener drops rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvIdentityTitle = Utils.findRequiredViewAsType(source, R.id.tv_identity_title, "field 'tvIdentityTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentityCertificateFragment target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etRealname = null;
    target.etIdentity = null;
    target.gvIdentity = null;
    target.btnNext = null;
    target.tvIdentityTitle = null;

    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
