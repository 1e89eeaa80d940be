/*
 * Connects the twelve bound fields of CertificationResultActivity to views in the given source and
 * routes subtitle clicks to onViewClicked. The constructor looks up each id as required and casts
 * it to the declared type. unbind clears those fields, removes the click listener and may run only
 * once.
 */
package com.ixdelin.huokexia.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdelin.huokexia.R;
import com.ixdelin.normal.base.baseview.NoScrollGridView;

public class CertificationResultActivity_ViewBinding implements Unbinder {
  private CertificationResultActivity target;

  /**
   * Kept so that unbind can detach the click listener after the activity's field has been nulled.
   */
  private View subtitleView;

  @UiThread
  public CertificationResultActivity_ViewBinding(CertificationResultActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvIdentityStatus = Utils.findRequiredViewAsType(source, R.id.tv_identity_status, "field 'tvIdentityStatus'", TextView.class);
    target.tvRealname = Utils.findRequiredViewAsType(source, R.id.tv_realname, "field 'tvRealname'", TextView.class);
    target.tvIdcard = Utils.findRequiredViewAsType(source, R.id.tv_idcard, "field 'tvIdcard'", TextView.class);
    target.tvInstitutionsStatus = Utils.findRequiredViewAsType(source, R.id.tv_institutions_status, "field 'tvInstitutionsStatus'", TextView.class);
    target.tvInstitutionsCity = Utils.findRequiredViewAsType(source, R.id.tv_institutions_city, "field 'tvInstitutionsCity'", TextView.class);
    target.tvInstitutionsName = Utils.findRequiredViewAsType(source, R.id.tv_institutions_name, "field 'tvInstitutionsName'", TextView.class);
    target.tvInstitutionsAddress = Utils.findRequiredViewAsType(source, R.id.tv_institutions_address, "field 'tvInstitutionsAddress'", TextView.class);
    target.gvCertificate = Utils.findRequiredViewAsType(source, R.id.gv_certificate, "field 'gvCertificate'", NoScrollGridView.class);
    target.toolbarSubtitleImg = Utils.findRequiredViewAsType(source, R.id.toolbar_subtitle_img, "field 'toolbarSubtitleImg'", ImageView.class);
    // The subtitle is fetched once as a plain View, so the same instance serves both the typed
    // field and the click hookup; the description names both uses for error messages.
    view = Utils.findRequiredView(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle' and method 'onViewClicked'");
    target.toolbarSubtitle = Utils.castView(view, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    subtitleView = view;
    // The debouncing listener holds back a rapid second click and passes the clicked view on to
    // onViewClicked, which switches on its id.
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
    CertificationResultActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.tvIdentityStatus = null;
    target.tvRealname = null;
    target.tvIdcard = null;
    target.tvInstitutionsStatus = null;
    target.tvInstitutionsCity = null;
    target.tvInstitutionsName = null;
    target.tvInstitutionsAddress = null;
    target.gvCertificate = null;
    target.toolbarSubtitleImg = null;
    target.toolbarSubtitle = null;

    // The listener is removed last through the saved reference, because target.toolbarSubtitle is
    // already null by this point.
    subtitleView.setOnClickListener(null);
    subtitleView = null;
  }
}
