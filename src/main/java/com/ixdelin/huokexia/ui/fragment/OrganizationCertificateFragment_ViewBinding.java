/*
 * Connects the certificate fragment's fields to its layout views by id and wires the city row and
 * finish button to onViewClicked. Each lookup throws if its view is missing or has the wrong type,
 * with a message naming the field. unbind clears every field and both click listeners, and a
 * second call throws because the target is already null.
 */
package com.ixdelin.huokexia.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdelin.huokexia.R;
import com.ixdelin.normal.base.baseview.NoScrollGridView;

public class OrganizationCertificateFragment_ViewBinding implements Unbinder {
    private OrganizationCertificateFragment target;

    /**
     * The two clickable views are kept so unbind can remove their listeners.
     */
    private View viewCertificateCity;
    private View viewFinish;

    @UiThread
    public OrganizationCertificateFragment_ViewBinding(final OrganizationCertificateFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ll_certificate_city, "field 'llCertificateCity' and method 'onViewClicked'");
        target.llCertificateCity = Utils.castView(view, R.id.ll_certificate_city, "field 'llCertificateCity'", LinearLayout.class);
        viewCertificateCity = view;
        // ButterKnife's debouncing listener ignores a click that arrives too soon after the
        // previous one, so repeated taps call onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etCertificateName = Utils.findRequiredViewAsType(source, R.id.et_certificate_name, "field 'etCertificateName'", EditText.class);
        target.etCertificateAddress = Utils.findRequiredViewAsType(source, R.id.et_certificate_address, "field 'etCertificateAddress'", EditText.class);
        target.gvCertificate = Utils.findRequiredViewAsType(source, R.id.gv_certificate, "field 'gvCertificate'", NoScrollGridView.class);
        view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onViewClicked'");
        target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", TextView.class);
        viewFinish = view;
        // The finish button gets the same debounced routing as the city row, into the same
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvCertificateCity = Utils.findRequiredViewAsType(source, R.id.tv_certificate_city, "field 'tvCertificateCity'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrganizationCertificateFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail fast.
        this.target = null;

        target.llCertificateCity = null;
        target.etCertificateName = null;
        target.etCertificateAddress = null;
        target.gvCertificate = null;
        target.btnFinish = null;
        target.tvCertificateCity = null;

        // Listeners are removed so the views no longer hold a reference to the fragment.
        viewCertificateCity.setOnClickListener(null);
        viewCertificateCity = null;
        viewFinish.setOnClickListener(null);
        viewFinish = null;
    }
}
