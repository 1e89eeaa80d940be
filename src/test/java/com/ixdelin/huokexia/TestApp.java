/*
 * Every test class here extends TestApp to share one backend server and the helpers that run app
 * code on Robolectric's main looper. server() starts the backend once and sets the system
 * properties the app reads for its API and storage addresses. loginAs() fetches an SMS code and
 * logs in through the app's own ApiService. waitFor(), settle() and click() mix idling the looper
 * with short real sleeps, because network answers arrive on OkHttp threads and are posted back to
 * the main thread. After each test, settleRequests() waits until the app's OkHttp dispatcher has
 * been quiet for a while.
 */
package com.ixdelin.huokexia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;

import com.ixdelin.huokexia.bean.UserInfoBean;
import com.ixdelin.huokexia.network.HttpResult;
import com.ixdelin.huokexia.network.RetrofitManager;
import com.ixdelin.huokexia.ui.activity.MainActivity;
import com.ixdelin.normal.base.baseutile.DoubleClickUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Base of the app's tests: one backend stand-in per sandbox, the app pointed at it, and the steps
 * a user's run is made of (wait for the main thread, open the screen the app started, log in).
 */
public abstract class TestApp {
    /**
     * Static, so every test in the same class loader reuses the one server and the accounts it
     * holds. It is created lazily and never stopped here.
     */
    private static BackendServer server;

    @Before
    public void startBackend() {
        // Runs before each test's own setup, so the address properties are set before any app code
        // builds its client.
        server();
    }

    /**
     * Lets requests still under way finish inside this test, so none answers into the next one
     * (one sent after a logout would log the next test out). An answer may start another request,
     * so the app's HTTP client must stay idle for a while.
     */
    @After
    public void settleRequests() throws ReflectiveOperationException {
        // Retrofit's service proxy uses an inner handler class. Its this$0 field points back to
        // the Retrofit instance, whose call factory is the app's OkHttpClient. That client holds
        // the dispatcher that counts running calls.
        Object handler = Proxy.getInvocationHandler(RetrofitManager.getInstance().apiService);
        java.lang.reflect.Field retrofit = handler.getClass().getDeclaredField("this$0");
        retrofit.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory()).dispatcher();
        int quiet = 0;
        long deadline = System.currentTimeMillis() + 15000;
        while (quiet < 15 && System.currentTimeMillis() < deadline) {
            // One running call resets the count to zero, so it takes 15 quiet rounds in a row,
            // about half a second, to pass. The 15 s deadline stops the loop without failing the
            // test.
            quiet = dispatcher.runningCallsCount() == 0 ? quiet + 1 : 0;
            settleOnce();
        }
    }

    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                // If the server cannot start, the error is wrapped so the test fails at once
                // instead of running against nothing.
                server = new BackendServer(0).start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The properties are set only when the server is first created. Later calls return the
            // same server and leave them as they are.
            System.setProperty("api.baseUrl", server.baseUrl());
            System.setProperty("api.rsaPublicKey", server.publicKey());
            System.setProperty("oss.endpoint", server.baseUrl() + "oss/");
        }
        return server;
    }

    /** Runs the main looper, with short real pauses for network answers, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        // Each round runs what the main looper has queued and then sleeps 20 ms, so OkHttp threads
        // can post their answers. After 15 s without the condition holding, the test fails.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last idle runs any work posted while the condition was being checked, for example
        // views bound from the answer just received.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void settle() {
        // Fifteen rounds of idling and a 30 ms sleep give background requests about half a second
        // of real time to answer.
        for (int i = 0; i < 15; i++) {
            settleOnce();
        }
    }

    private static void settleOnce() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idleFor(long millis) {
        // Moves the main looper's clock on and runs any tasks that fall due, with no real sleep.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Opens the activity that the app asked to start last, as Android would. */
    public static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be opened only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through the app's own API and keeps the session, as LoginActivity does. */
    public static UserInfoBean loginAs(String mobile) {
        // Makes sure the server exists first, because this can be called before any test's
        // @Before, and server is read directly below.
        server();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // The code has to be requested first, since the server only has a code for the number
        // after this call. The same map then gets the code added for the login call.
        RetrofitManager.getInstance().apiService.sendAuthCode(params).blockingFirst();
        params.put("authenticationCode", server.smsCode(mobile));
        HttpResult<UserInfoBean> result = RetrofitManager.getInstance().apiService.loginByMobile(params).blockingFirst();
        UserSession.saveUserInfo(RuntimeEnvironment.getApplication(), result.resultContent);
        return result.resultContent;
    }

    /** Logs in and opens the main screen, past its permission request, as a user's run does. */
    public static ActivityController<MainActivity> openMain(String mobile) {
        loginAs(mobile);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Each call pops one intent, so the loop empties the activity's queue and leaves later
        // checks to see only what the test itself sets off.
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
            // the permission request
        }
        return controller;
    }

    /** A private field of the app's own class, where a test has no other way to reach a popup. */
    public static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses. A
            // missing name ends as an IllegalStateException.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a list's filter popup once the server's groups have replaced the shown ones, so no tap is undone by their arrival. */
    public static PopupWindow openFilter(Fragment owner, String groupsField) {
        // The list is the fragment's own live object, so a change to it becomes visible through
        // this reference. The wait compares the first element by identity, and an empty list
        // counts as "nothing shown yet".
        List<?> groups = (List<?>) field(owner, groupsField);
        Object shown = groups.isEmpty() ? null : groups.get(0);
        click(owner.getView().findViewById(R.id.ll_right_sign_layout));
        waitFor(() -> !groups.isEmpty() && groups.get(0) != shown);
        return (PopupWindow) field(owner, "filterPopup");
    }

    /** Taps the view as a user would, not right after another tap (DoubleClickUtils keeps the last tap). */
    public static void click(View view) {
        assertNotNull(view);
        try {
            // lastClickTime is a static field. Setting it to 0, together with the 600 ms clock
            // step, keeps DoubleClickUtils from treating the tap as a repeat of the one before.
            java.lang.reflect.Field last = DoubleClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        idleFor(600);
        view.performClick();
        // Runs the work the click posted, such as a toast or a started request, before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
