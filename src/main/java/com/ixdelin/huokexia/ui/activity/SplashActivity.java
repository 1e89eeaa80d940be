/*
 * Shows a splash image that fades in from 30% to full opacity over three seconds while a
 * three-second countdown runs. When the countdown ends, the screen opens the main screen for a
 * logged-in user or the login screen otherwise, then closes itself.
 */
package com.ixdelin.huokexia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import butterknife.BindView;

import com.ixdelin.huokexia.R;
import com.ixdelin.huokexia.UserSession;
import com.ixdelin.huokexia.base.BaseActivity;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.iv)
    ImageView iv;
    private Context context = SplashActivity.this;
    private CountDownTimer countDownTimer;

    @Override
    protected void initView() {
        startCountdown();
    }

    private void startCountdown() {
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(3000);
        iv.startAnimation(animation);
        // The countdown lasts 3000 ms with 1000 ms ticks; onTick does nothing, so only onFinish
        // matters.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                // Login state is read when the countdown ends, not when it starts.
                if (UserSession.isLoggedIn(context)) {
                    MainActivity.start(context);
                } else {
                    LoginActivity.start(context);
                }

                // Finishing keeps the splash screen out of the back stack.
                finish();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Leaving during the countdown opens no further screen.
        countDownTimer.cancel();
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, SplashActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.activity_splash;
    }
}
