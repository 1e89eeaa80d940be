/*
 * Connects LoginActivity's annotated fields and its single click handler to the inflated layout,
 * following ButterKnife's generated-binding pattern. The constructor looks up each id in source,
 * stores the typed view on the target, and attaches one click listener to each of the three
 * clickable views. unbind reverses this, so each binding can be cleared only once.
 */
package com.ixdelin.huokexia.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdelin.huokexia.R;
import com.ixdelin.normal.base.baseview.CountButton;
import com.ixdelin.normal.base.baseview.SubmitButton;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; unbind uses the null state to detect a second
     * call.
     */
    private LoginActivity target;

    /**
     * Holds the three clickable views so unbind can detach their listeners after the target's
     * fields are cleared.
     */
    private View btnGetVerifyCodeView;
    private View btnLoginView;
    private View tvLoginServiceView;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, and the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.btn_getVerifyCode, "field 'btnGetVerifyCode' and method 'onViewClicked'");
        target.btnGetVerifyCode = Utils.castView(view, R.id.btn_getVerifyCode, "field 'btnGetVerifyCode'", CountButton.class);
        btnGetVerifyCodeView = view;
        // All three clickable views route to the same onViewClicked, which switches on the view
        // id. DebouncingOnClickListener drops repeated clicks arriving in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etVerify = Utils.findRequiredViewAsType(source, R.id.et_verify, "field 'etVerify'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
        target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", SubmitButton.class);
        btnLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_service, "field 'tvLoginService' and method 'onViewClicked'");
        target.tvLoginService = Utils.castView(view, R.id.tv_login_service, "field 'tvLoginService'", TextView.class);
        tvLoginServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.ckLoginService = Utils.findRequiredViewAsType(source, R.id.ck_login_service, "field 'ckLoginService'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws instead of silently doing nothing, because target is already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnGetVerifyCode = null;
        target.etPhone = null;
        target.etVerify = null;
        target.btnLogin = null;
        target.tvLoginService = null;
        target.ckLoginService = null;

        // Removing the listeners stops the anonymous DebouncingOnClickListener instances from
        // keeping the cleared target reachable through these views.
        btnGetVerifyCodeView.setOnClickListener(null);
        btnGetVerifyCodeView = null;
        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
        tvLoginServiceView.setOnClickListener(null);
        tvLoginServiceView = null;
    }
}
