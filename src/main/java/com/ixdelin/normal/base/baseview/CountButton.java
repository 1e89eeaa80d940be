/*
 * Starts a fresh CountDownTimer on each call. The label is kept in a field so onFinish can put it
 * back.
 */
package com.ixdelin.normal.base.baseview;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The SMS-code button: disabled while it counts 60 seconds down, then enabled with its own text.
 */
public class CountButton extends AppCompatButton {
    private static final int SECONDS = 60;
    private CharSequence normalText;

    public CountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        // Saved at each start, while the button still shows its normal label.
        normalText = getText();
        setEnabled(false);
        // Ticks once per second over 60,000 ms. The callbacks run on the calling thread's looper.
        new CountDownTimer(SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so the label never shows 0s while time is left. For example, 59,400
                // ms left shows 60s.
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(normalText);
                setEnabled(true);
            }
        }.start();
    }
}
