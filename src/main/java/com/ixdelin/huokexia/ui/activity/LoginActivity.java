/*
 * Runs phone-number login with an SMS verification code. The click handler checks the number and
 * requests a code, or sends the login. A successful login saves the returned user info, uploads
 * the device push token, opens MainActivity and closes this screen. The bound view fields are
 * filled in by LoginActivity_ViewBinding before initView runs, and each network call goes through
 * addSubscription with a BaseObserver whose onSuccess, onFailure and onFinish callbacks drive the
 * UI.
 */
package com.ixdelin.huokexia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.UserSession;
import com.ixdelin.huokexia.network.BaseObserver;
import com.ixdelin.huokexia.network.HttpResult;
import com.ixdelin.huokexia.base.BaseActivity;
import com.ixdelin.huokexia.bean.UserInfoBean;
import com.ixdelin.huokexia.utils.Constants;
import com.ixdelin.huokexia.utils.SensorsTracker;
import com.ixdelin.normal.base.baseutile.ActivityManager;
import com.ixdelin.normal.base.baseutile.AppUtils;
import com.ixdelin.normal.base.baseutile.DoubleClickUtils;
import com.ixdelin.normal.base.baseview.CountButton;
import com.ixdelin.normal.base.baseview.SubmitButton;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.btn_getVerifyCode)
    CountButton btnGetVerifyCode;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_verify)
    EditText etVerify;
    @BindView(R.id.btn_login)
    SubmitButton btnLogin;
    @BindView(R.id.tv_login_service)
    TextView tvLoginService;
    @BindView(R.id.ck_login_service)
    CheckBox ckLoginService;
    /**
     * Holds this activity as a Context for callbacks and static helpers, where a bare this would
     * refer to the anonymous observer.
     */
    private Context context = this;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // Passes the phone field, the code field and the agreement checkbox to the submit button,
        // which is given all three inputs at once.
        btnLogin.bindInputs(etPhone, etVerify, ckLoginService);
        // Records a page-view event named hkw_view_screen with the page label, once per screen
        // creation.
        Map<String, String> map = new HashMap<>();
        map.put("page", "登录");
        SensorsTracker.trackMap("hkw_view_screen", map);
    }

    @OnClick({R.id.btn_getVerifyCode, R.id.btn_login, R.id.tv_login_service})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Checks the number locally before any request: it needs exactly 11 characters and a
            // leading "1". For example, "13800000000" passes, while "23800000000" or a 10-digit
            // entry only shows the invalid-number toast.
            case R.id.btn_getVerifyCode: {
                if (etPhone.getText().toString().length() != 11 || !etPhone.getText().toString().startsWith("1")) {
                    showToast("请输入正确的手机号");
                } else {
                    // Moves focus to the code field and raises the keyboard before the request, so
                    // the user can type while the SMS is on its way; the keyboard call is skipped
                    // if the service lookup returns null.
                    etVerify.setFocusable(true);
                    etVerify.setFocusableInTouchMode(true);
                    etVerify.requestFocus();
                    InputMethodManager inputManager =
                            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.showSoftInput(etVerify, 0);
                    }
                    requestVerifyCode();
                }
                break;
            }
            case R.id.btn_login: {
                // The login button and the service-terms link each pass their own view id to
                // isFastDoubleClick, and the action is skipped when it reports true.
                if (!DoubleClickUtils.isFastDoubleClick(R.id.btn_login)) {
                    login();
                }
                break;
            }
            case R.id.tv_login_service: {
                if (!DoubleClickUtils.isFastDoubleClick(R.id.tv_login_service)) {
                    RouterActivity.start(context, "http://static.example/protocol/service.html");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows the progress dialog, then sends the phone text and code text exactly as typed.
     * onFinish dismisses the dialog, so every outcome must reach it or the dialog stays up.
     */
    private void login() {
        showProgressDialog();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("mobile", etPhone.getText().toString());
        paramMap.put("authenticationCode", etVerify.getText().toString());
        addSubscription(getApiService().loginByMobile(paramMap), new BaseObserver<HttpResult<UserInfoBean>>() {
            @Override
            public void onSuccess(HttpResult<UserInfoBean> response) {
                // Saves the session first, then records the login event and uploads the push
                // token, which may depend on the saved user; only after that does it open the main
                // screen and finish this one.
                UserSession.saveUserInfo(context, response.resultContent);
                showToast("登录成功");
                //登录埋点
                SensorsTracker.login();
                //上传设备token
                uploadDeviceToken();
                MainActivity.start(LoginActivity.this);
                finish();
            }

            @Override
            public void onFailure(Throwable e) {
                showToast("登录失败");
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
        // Adds the login tap event right after the request is subscribed, without waiting for the
        // result, so failed attempts are also counted.
        Map<String, String> map = new HashMap<>();
        map.put("click", "登录");
        SensorsTracker.trackMap("hkw_login", map);
    }


    /**
     * Sends the stored push token along with this app's package name under the key "shadow". All
     * three callbacks are empty, so the outcome of the upload never reaches the user.
     */
    private void uploadDeviceToken() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("deviceToken", Constants.deviceToken);
        paramMap.put("shadow", AppUtils.getPackageInfo(this).packageName);
        addSubscription(getApiService().addPushToken(paramMap), new BaseObserver<HttpResult>() {

            @Override
            public void onSuccess(HttpResult response) {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * Asks the server to text a code to the number in the phone field. The countdown on the button
     * starts only on success, so after a failed send the button stays ready for a retry.
     */
    private void requestVerifyCode() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("mobile", etPhone.getText().toString());
        addSubscription(getApiService().sendAuthCode(paramMap), new BaseObserver<HttpResult>() {
            @Override
            public void onSuccess(HttpResult response) {
                btnGetVerifyCode.startCountDown();
                showToast("我们已将验证码以短信形式发至你的手机，请注意查收");
            }

            @Override
            public void onFailure(Throwable e) {
                showToast("验证码发送失败");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Opens the login screen with NEW_TASK, so a caller outside an activity can also use it. It
     * then asks ActivityManager to finish every activity except LoginActivity, which clears the
     * screen stack, for example after a logout.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ActivityManager.getInstance().finishAllExcept(LoginActivity.class);
    }


}
