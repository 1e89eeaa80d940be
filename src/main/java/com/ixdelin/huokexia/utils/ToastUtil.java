/*
 * Shows a toast from anywhere through the application-wide context, so callers need no activity of
 * their own.
 */
package com.ixdelin.huokexia.utils;

import android.widget.Toast;

import com.ixdelin.huokexia.MyApplication;

public class ToastUtil {

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void showToast(String message, int duration) {
        Toast.makeText(MyApplication.appContext, message, duration).show();
    }
}
