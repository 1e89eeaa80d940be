/*
 * Hosts the main tabbed screen: three tab buttons switch between fragments that are created on
 * first use and then shown or hidden in one container. initView runs the startup steps in order:
 * it requests permissions, builds the tab arrays, shows tab 0, prepares the local database and
 * fetches storage credentials. The first time the window gains focus while notifications are
 * disabled, a popup prompt appears. A second back press within two seconds exits the app.
 */
package com.ixdelin.huokexia.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.network.BaseObserver;
import com.ixdelin.huokexia.network.HttpResult;
import com.ixdelin.huokexia.base.BaseActivity;
import com.ixdelin.huokexia.bean.OssTokenBean;
import com.ixdelin.huokexia.ui.fragment.ClientFragment;
import com.ixdelin.huokexia.ui.fragment.HomeFragment;
import com.ixdelin.huokexia.ui.fragment.MineFragment;
import com.ixdelin.huokexia.utils.AppConfig;
import com.ixdelin.huokexia.utils.DatabaseInitializer;
import com.ixdelin.huokexia.utils.SensorsTracker;
import com.ixdelin.normal.base.baseutile.ActivityManager;
import com.ixdelin.normal.base.baseutile.PermissionUtils;
import com.ixdelin.normal.base.baseview.AsnTabButton;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements AsnTabButton.OnTabSelectListener {
    /**
     * Holds the tab buttons and their fragments in parallel arrays, so index i of each refers to
     * the same tab. A fragment entry stays null until its tab is first selected.
     */
    private AsnTabButton[] tabButtons;
    private Fragment[] fragments;
    /**
     * Marked volatile because the Timer thread clears it while the main thread reads it in
     * onBackPressed.
     */
    private volatile boolean backPressedOnce;

    private String[] requiredPermissions = new String[] {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        requestPermissions();
        // initTabs must run before selectTab, because selectTab indexes both arrays and would fail
        // on null.
        initTabs();
        selectTab(0);
        checkUpdate();
        fetchOssToken();
    }

    /**
     * Set only when the popup is actually shown, so the popup appears at most once per activity
     * instance. While notifications stay enabled, the check repeats on every focus gain.
     */
    private boolean notificationPromptShown;

    private void checkNotificationPermission() {
        // 使用 NotificationManagerCompat 检查通知权限
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        if (!notificationManager.areNotificationsEnabled()) {
            // 通知权限未开启，显示弹窗提示
            PopupActivity.start(this, "notification");
            notificationPromptShown = true; // 标记已弹出过提示
        }
    }

    private void fetchOssToken() {
        addSubscription(getApiService().getOssToken(), new BaseObserver<HttpResult<OssTokenBean>>() {
            @Override
            public void onSuccess(HttpResult<OssTokenBean> response) {
                OssTokenBean ossTokenBean = response.resultContent;
                // Stores the credentials in static AppConfig fields shared across the app. A
                // failed request leaves whatever values those fields already held.
                AppConfig.accessKeyId = ossTokenBean.getAccessKeyId();
                AppConfig.accessKeySecret = ossTokenBean.getAccessKeySecret();
                AppConfig.securityToken = ossTokenBean.getToken();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }


    private void requestPermissions() {
        // Uses request code 1; the result comes back through onRequestPermissionsResult, which
        // forwards it to PermissionUtils before calling super. Both callbacks are empty, so
        // nothing here depends on whether permissions are granted.
        PermissionUtils.requestPermissions(this, 1, requiredPermissions, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void checkUpdate() {
        // Runs on the main thread during initView: the database is copied only when
        // isDatabaseReady reports false, so later launches skip the copy.
        DatabaseInitializer initializer = new DatabaseInitializer(this);

        if (!initializer.isDatabaseReady()) {
            initializer.copyDatabase();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new intent delivered to this instance returns the user to the first tab.
        selectTab(0);
    }

    @Override
    public void selectTab(int index) {
        // An index outside 0 to 2 throws here on the array access, before createFragment is
        // reached.
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                // Adds the fragment to the container only on its first selection and shows it
                // later. Fragments for other tabs are hidden, not removed, so each one keeps its
                // state; tabs never selected are skipped because their entries are still null.
                if (fragments[i].isAdded()) {
                    ft.show(fragments[i]);
                } else {
                    ft.add(R.id.container, fragments[i])
                            .show(fragments[i]);
                }
            } else if (fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        // Commits synchronously and tolerates an already saved state, so the switch still applies
        // when called from onNewIntent after state has been saved.
        ft.commitNowAllowingStateLoss();

        for (int i = 0; i < tabButtons.length; i++) {
            // Highlights only the selected tab button, then records a tab event using that
            // button's name.
            tabButtons[i].setselect(i == index);
        }
        //点击tab埋点
        Map<String, String> map = new HashMap<>();
        map.put("click", tabButtons[index].getTabName());
        SensorsTracker.trackMap("hkw_tabbar", map);
    }

    private void initTabs() {
        tabButtons = new AsnTabButton[3];
        fragments = new Fragment[tabButtons.length];
        tabButtons[0] = findViewById(R.id.tabbutton_home);
        tabButtons[1] = findViewById(R.id.tabbutton_client);
        tabButtons[2] = findViewById(R.id.tabbutton_mine);
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new ClientFragment();
            case 2:
                return new MineFragment();
            default:
        }
        // Reached only for indexes outside 0 to 2, and returns an empty placeholder fragment.
        return new Fragment();
    }

    @Override
    public void onBackPressed() {
        //第一次按下返回键，提示再按一次退出程序
        if (!backPressedOnce) {
            showToast("再按一次退出程序");
            backPressedOnce = true;
            // The flag is reset on the timer's thread, which then ends. Each first press makes a
            // new Timer, so a second press must come within 2000 ms.
            Timer timer = new Timer();
            //2秒后将backPressedOnce改回false
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    backPressedOnce = false;
                    timer.cancel();
                }
            }, 2000);
        } else {
            //第二次按下返回键，两秒内按，退出程序
            ActivityManager.getInstance().exitApp();
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waiting for window focus lets the popup open over a visible screen, and the flag
        // prevents prompting again on later focus gains once the popup has been shown.
        if (hasFocus && !notificationPromptShown) {
            checkNotificationPermission();
        }
    }
}
