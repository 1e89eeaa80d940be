/*
 * Reads the type and success extras set by start and shows a fixed message for each outcome. Only
 * the type "Certificate" changes the title and sends the button to CertificationResultActivity;
 * any other type, or none, just closes the screen.
 */
package com.ixdelin.huokexia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.base.BaseActivity;

/**
 * Says whether a submission of the given type succeeded, with one button to its details.
 */
public class ResultActivity extends BaseActivity {

    public static void start(Context context, String type, boolean success) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("success", success);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_result;
    }

    @Override
    protected void initView() {
        // A missing extra reads as failure.
        boolean success = getIntent().getBooleanExtra("success", false);
        boolean certificate = "Certificate".equals(getIntent().getStringExtra("type"));
        initToolbar(certificate ? "认证结果" : "提交结果");
        ((TextView) findViewById(R.id.tv_result)).setText(success ? "提交成功，请等待审核" : "提交失败，请稍后重试");
        findViewById(R.id.btn_result_detail).setOnClickListener(v -> {
            if (certificate) {
                CertificationResultActivity.start(this);
            }
            // Runs on both paths, so this screen is gone from the back stack once the button is
            // tapped.
            finish();
        });
    }
}
