/*
 * Binds the six annotated views of CertificationActivity by id when constructed and clears them in
 * unbind. Every lookup is required, so a missing id fails at bind time, and the quoted field name
 * appears in the error.
 */
package com.ixdelin.huokexia.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdelin.huokexia.R;

public class CertificationActivity_ViewBinding implements Unbinder {
  private CertificationActivity target;

  @UiThread
  public CertificationActivity_ViewBinding(CertificationActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvIdentityCertificate = Utils.findRequiredViewAsType(source, R.id.tv_identity_certificate, "field 'tvIdentityCertificate'", TextView.class);
    target.tvOrganizationCertificate = Utils.findRequiredViewAsType(source, R.id.tv_organization_certificate, "field 'tvOrganizationCertificate'", TextView.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    // The two underline views need no cast, so they are bound as plain View.
    target.viewLeftSelect = Utils.findRequiredView(source, R.id.view_left_select, "field 'viewLeftSelect'");
    target.viewRightSelect = Utils.findRequiredView(source, R.id.view_right_select, "field 'viewRightSelect'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CertificationActivity target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's fields so it no longer holds the views after unbinding.
    target.toolbarTitle = null;
    target.tvIdentityCertificate = null;
    target.tvOrganizationCertificate = null;
    target.fragmentContainer = null;
    target.viewLeftSelect = null;
    target.viewRightSelect = null;
  }
}
