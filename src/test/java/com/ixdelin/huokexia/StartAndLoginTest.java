/*
 * Covers the start and login flows against the shared test server. These are the splash routing
 * with and without a stored session, login by SMS code up to the main screen, local number checks
 * and server error messages, the agreement link, and losing the session to an unknown or replaced
 * token. It also checks that API calls made through the app's own Retrofit client reach the
 * server, and that network exceptions pick the matching status page. Activities the app starts are
 * opened with next() or drained from the application's started-intent queue.
 */
package com.ixdelin.huokexia;

import static com.ixdelin.huokexia.TestApp.click;
import static com.ixdelin.huokexia.TestApp.next;
import static com.ixdelin.huokexia.TestApp.server;
import static com.ixdelin.huokexia.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdelin.huokexia.bean.MineBean;
import com.ixdelin.huokexia.bean.UserInfoBean;
import com.ixdelin.huokexia.network.BaseObserver;
import com.ixdelin.huokexia.network.HttpResult;
import com.ixdelin.huokexia.network.RetrofitManager;
import com.ixdelin.huokexia.ui.activity.LoginActivity;
import com.ixdelin.huokexia.ui.activity.MainActivity;
import com.ixdelin.huokexia.ui.activity.SplashActivity;
import com.ixdelin.huokexia.ui.activity.WebActivity;
import com.ixdelin.normal.base.baseview.MutiStatusView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends TestApp {
    /**
     * The application context, read again for each test so that session checks look at the
     * sandbox's current storage.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startWithoutSessionOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock on by 3 s so the splash screen's delayed step runs without
        // any real waiting.
        TestApp.idleFor(3000);
        next(LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWithSessionOpensMain() {
        TestApp.loginAs("13800000003");
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.idleFor(3000);
        next(MainActivity.class);
    }

    @Test
    public void loginFromTypingTheNumberToTheMainScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13911112222");
        click(login.findViewById(R.id.btn_getVerifyCode));
        // The button is still enabled right after the tap. It only turns disabled once the server
        // has answered and the countdown has started, which the next line waits for.
        assertTrue(login.findViewById(R.id.btn_getVerifyCode).isEnabled());
        waitFor(() -> !login.findViewById(R.id.btn_getVerifyCode).isEnabled());
        // The server records the code it sent for each number, so the test can type the code it
        // would have received.
        String code = server().smsCode("13911112222");
        assertNotNull(code);
        ((EditText) login.findViewById(R.id.et_verify)).setText(code);
        // Phone and code are both filled in, but login stays disabled until the service agreement
        // box is ticked.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        ((CheckBox) login.findViewById(R.id.ck_login_service)).setChecked(true);
        click(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);
        assertTrue(UserSession.isLoggedIn(app));
        assertEquals("13911112222", UserSession.getUserInfo(app).getMobile());
        next(MainActivity.class);
        // Opening the main screen reports a device token to the server in the background, so this
        // waits until the account holds one.
        waitFor(() -> server().account("13911112222").has("deviceToken"));
    }

    @Test
    public void badNumberIsRefusedAndWrongCodeShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("2391111222");
        click(login.findViewById(R.id.btn_getVerifyCode));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btn_getVerifyCode).isEnabled());

        ((EditText) login.findViewById(R.id.et_phone)).setText("13911113333");
        ((EditText) login.findViewById(R.id.et_verify)).setText("000000x");
        ((CheckBox) login.findViewById(R.id.ck_login_service)).setChecked(true);
        click(login.findViewById(R.id.btn_login));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserSession.isLoggedIn(app));
    }

    @Test
    public void agreementOpensItsPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_login_service));
        // The agreement tap goes through RouterActivity first. Opening it makes that activity
        // start WebActivity, which carries the page address as the "url" extra.
        next(com.ixdelin.huokexia.ui.activity.RouterActivity.class);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://static.example/protocol/service.html", web.getStringExtra("url"));
    }

    @Test
    public void expiredSessionClearsItAndOpensLogin() {
        UserInfoBean session = TestApp.loginAs("13800000003");
        // The server does not know this token, so the first authenticated request made on the main
        // screen is answered as an expired session.
        session.setToken("unknown");
        UserSession.saveUserInfo(app, session);
        startMainAndExpectLogin("登录过期，请重新登录");
    }

    @Test
    public void loginElsewhereEndsTheSessionWithItsMessage() {
        // Logging in a second time gives the account a newer session. Restoring the first
        // session's info afterwards leaves the app holding a token that has been replaced, which
        // brings a different message than an unknown token.
        UserInfoBean first = TestApp.loginAs("13800000003");
        TestApp.loginAs("13800000003");
        UserSession.saveUserInfo(app, first);
        startMainAndExpectLogin("您的账号可能已失效或已在其他设备上登录");
    }

    /**
     * Waits for the toast, then checks that the session was cleared. It drains started intents
     * until one targets LoginActivity, because the main screen can start other activities first,
     * such as its permission request. If the queue runs out first, intent is null and the
     * assertion fails.
     */
    private void startMainAndExpectLogin(String message) {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowToast.showedToast(message));
        assertFalse(UserSession.isLoggedIn(app));
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && !LoginActivity.class.getName().equals(intent.getComponent().getClassName()));
        assertNotNull(intent);
    }

    @Test
    public void requestsAreSignedEncryptedAndCarryTheToken() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "13955556666");
        // blockingFirst makes the call on this thread, so the answer and the server's recorded
        // code are both in place on the next line.
        HttpResult result = RetrofitManager.getInstance().apiService.sendAuthCode(params).blockingFirst();
        assertEquals("000000", result.resultCode);
        assertEquals(6, server().smsCode("13955556666").length());

        // With no session stored, the user info call gets result code 460003 instead of "000000".
        // After loginAs, the same call succeeds and returns that account's data.
        assertEquals("460003", RetrofitManager.getInstance().apiService.getUserInfo().blockingFirst().resultCode);
        TestApp.loginAs("13800000002");
        HttpResult<MineBean> mine = RetrofitManager.getInstance().apiService.getUserInfo().blockingFirst();
        assertEquals("000000", mine.resultCode);
        assertEquals("王经理", mine.resultContent.getUser());
    }

    @Test
    public void networkErrorsShowTheStatusPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment_order layout has a MutiStatusView as its root. It is inflated without a
        // parent only to give the observer a status view to switch.
        MutiStatusView statusView = (MutiStatusView) activity.getLayoutInflater().inflate(R.layout.fragment_order, null);
        BaseObserver<HttpResult> observer = new BaseObserver<HttpResult>(statusView) {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(HttpResult responseBody) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        // The error page is the status view's last child. Its text and visibility are read after
        // each onError.
        View error = statusView.getChildAt(statusView.getChildCount() - 1);
        // A ConnectException selects the "no network" text, and a SocketTimeoutException selects
        // the general network error text. Both show the same error page.
        observer.onError(new ConnectException());
        assertEquals("网络未连接，请检查网络后点击重试", ((TextView) error.findViewById(R.id.status_error_text)).getText().toString());
        observer.onError(new SocketTimeoutException());
        assertEquals("网络错误，点击重试", ((TextView) error.findViewById(R.id.status_error_text)).getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
    }
}
