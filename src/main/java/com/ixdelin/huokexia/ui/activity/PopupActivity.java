/*
 * Shows a small prompt screen whose texts and confirm action depend on the "tag" extra, which is
 * one of certificate, notification, recharge or phone. For recharge and phone, the title comes
 * from the "title" extra that startWithTitle sets; the other tags use fixed titles. The back
 * button always just finishes. The confirm button opens certification, the system settings or
 * recharge, or calls the number shown as the title, and in each of these cases it then finishes.
 */
package com.ixdelin.huokexia.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixdelin.huokexia.R;
import com.ixdelin.normal.base.baseutile.PermissionUtils;

public class PopupActivity extends AppCompatActivity {


    @BindView(R.id.tv_guide_title)
    TextView tvGuideTitle;
    @BindView(R.id.tv_guide_back)
    TextView tvGuideBack;
    @BindView(R.id.tv_guide_enter)
    TextView tvGuideEnter;
    /**
     * Read once in showGuideContent and checked again in the click handler to pick the confirm
     * action.
     */
    private String tag;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);
        // Binding must come before showGuideContent, which writes into the bound TextViews.
        ButterKnife.bind(this);
        showGuideContent();
    }

    private void showGuideContent() {
        tag = getIntent().getStringExtra("tag");
        // An unknown tag leaves the layout's default texts as they are.
        switch (tag) {
            case "certificate":
                //实名认证
                tvGuideTitle.setText("您未完成信贷经理认证");
                tvGuideBack.setText("再看看");
                tvGuideEnter.setText("去认证");
                break;
            case "notification":
                tvGuideTitle.setText("未开启通知权限");
                tvGuideBack.setText("取消");
                tvGuideEnter.setText("去开启");
                break;
            case "recharge":
                //充值
                tvGuideTitle.setText(getIntent().getStringExtra("title"));
                tvGuideBack.setText("再看看");
                tvGuideEnter.setText("去充值");
                break;
            // For this tag, the title is the phone number itself, and the confirm button later
            // reads it back to place the call.
            case "phone":
                tvGuideTitle.setText(getIntent().getStringExtra("title"));
                tvGuideBack.setText("取消");
                tvGuideEnter.setText("呼叫");
                break;
            default:
                break;
        }
    }

    /**
     * 启动带标题的弹窗
     */
    public static void startWithTitle(Context context, String tag, String title) {
        Intent starter = new Intent(context, PopupActivity.class);
        starter.putExtra("tag", tag);
        starter.putExtra("title", title);
        context.startActivity(starter);
    }

    /**
     * Puts no title extra, so it suits only the tags that set a fixed title.
     */
    public static void start(Context context, String tag) {
        Intent starter = new Intent(context, PopupActivity.class);
        starter.putExtra("tag", tag);
        context.startActivity(starter);
    }

    @OnClick({R.id.tv_guide_back, R.id.tv_guide_enter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_guide_back:
                finish();
                break;
            case R.id.tv_guide_enter:
                // Every branch that launches another screen then finishes this one; for phone,
                // finish happens inside callPhone.
                switch (tag) {
                    case "certificate":
                        //去认证
                        CertificationActivity.start(this,false);
                        finish();
                        break;
                    case "notification":
                        //通知权限
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                        finish();
                        break;
                    case "recharge":
                        //跳转充值
                        RechargeActivity.start(this);
                        finish();
                        break;
                    case "phone":
                        //打电话
                        callPhone(tvGuideTitle.getText().toString());
                        break;
                    default:
                        break;
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * ACTION_CALL places the call directly, which needs CALL_PHONE. The lint check is suppressed
     * here; in the order flow, the permission is requested before this screen is opened with the
     * phone tag.
     */
    @SuppressLint("MissingPermission")
    private void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // For example, the number 12345 becomes the URI "tel:12345".
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
        finish();
    }
}
