/*
 * Shows the settings screen with the current cache size and handles three rows through one click
 * method. The about row opens a web page in RouterActivity, and the clean row clears the cache and
 * refreshes the size label. The logout row sends an analytics event, ends the session, opens the
 * login screen and closes this one.
 */
package com.ixdelin.huokexia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.UserSession;
import com.ixdelin.huokexia.base.BaseActivity;
import com.ixdelin.huokexia.utils.SensorsTracker;
import com.ixdelin.normal.base.baseutile.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.iv_label_enter)
    ImageView ivLabelEnter;
    @BindView(R.id.rl_setting_about_us)
    RelativeLayout rlSettingAboutUs;
    @BindView(R.id.tv_Cache_Amount)
    TextView tvCacheAmount;
    @BindView(R.id.rl_setting_clean)
    RelativeLayout rlSettingClean;
    @BindView(R.id.tv_setting_logout)
    TextView tvSettingLogout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        initToolbar("设置");
        toolbarTitle.setTextColor(getResources().getColor(R.color.text_dark_blue));
        actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back_arrow_dark_blue));
        tvCacheAmount.setText(AppUtils.getCacheSize(getApplicationContext()));// 设置缓存大小
    }

    /**
     * Launcher that adds no extras, so the screen needs no input.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SettingActivity.class);
        context.startActivity(starter);
    }

    /**
     * Bound through ButterKnife, so clicks on all three ids arrive here and are told apart by view
     * id.
     */
    @OnClick({R.id.rl_setting_about_us, R.id.rl_setting_clean, R.id.tv_setting_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_setting_about_us: // 跳转到关于我们
                RouterActivity.start(this, "http://img.example/static-site/waistcoat/about/index.html");
                break;
            case R.id.rl_setting_clean: // 清除缓存
                AppUtils.clearCache(getApplicationContext());
                // The size is read again after clearing, so the label shows what is left rather
                // than the old value.
                tvCacheAmount.setText(AppUtils.getCacheSize(getApplicationContext()));
                showToast("缓存清除成功");
                break;
            case R.id.tv_setting_logout: // 退出登录，需要清除账户信息，然后去登录页面
                //登出按钮
                Map<String, String> map = new HashMap<>();
                map.put("click", "退出登录");
                SensorsTracker.trackMap("hkw_setting", map);
                // The session is cleared before the login screen starts, and finish removes
                // settings from the back stack so that pressing back does not return to it.
                UserSession.logout(this);
                LoginActivity.start(this);
                finish();
                break;
        }
    }
}
