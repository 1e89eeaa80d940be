/*
 * Runs an Alipay payment off the main thread and reports the result code, with a readable message,
 * to a PayCallback. pay starts a worker thread that calls PayTask and posts the raw result string
 * to PayHandler. The handler pulls out the status code and calls dispatchResult on the handler's
 * thread. setCallback must be called before the result arrives, because dispatchResult calls the
 * callback without a null check.
 */
package com.ixdelin.huokexia.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;

public class PayHelper {
    private Activity activity;
    private String payInfo;
    private PayHandler handler;
    private PayCallback callback;

    public PayHelper(Activity activity, String payInfo) {
        this.activity = activity;
        // A Handler created without a Looper binds to the constructing thread, so the result is
        // delivered on whichever thread built this helper.
        handler = new PayHandler(this.activity, this);
        this.payInfo = payInfo;
    }

    private static class PayHandler extends Handler {
        /**
         * Weak references keep a pending message from holding the activity alive; if the activity
         * has been collected, the result is dropped.
         */
        private final WeakReference<Activity> activityRef;
        private WeakReference<PayHelper> payHelperRef;

        private PayHandler(Activity activity, PayHelper payHelper) {
            activityRef = new WeakReference<>(activity);
            payHelperRef = new WeakReference<>(payHelper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = activityRef.get();
            PayHelper payHelper = payHelperRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        // Braces and field labels are removed, then the text is split at
                        // semicolons. For a string shaped like
                        // resultStatus={9000};memo={};result={...}, this leaves 9000;;..., so
                        // info[0] is 9000.
                        String payResult = (String) msg.obj;
                        payResult = payResult.replace("{", "");
                        payResult = payResult.replace("}", "");
                        payResult = payResult.replace("resultStatus=", "");
                        payResult = payResult.replace("memo=", "");
                        payResult = payResult.replace("result=", "");
                        Log.d("result:", payResult);
                        String info[] = payResult.split(";");
                        payHelper.dispatchResult(info[0]);
                        break;
                }
            }
        }
    }

    /**
     * 使用支付宝功能
     */
    public void pay() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // PayTask.pay blocks until the payment flow finishes, which is why it runs on a
                // new thread rather than the handler's.
                String result = alipay.pay(payInfo, false);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }


    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * Maps known status codes to messages; any other code, including an empty one, gets the
     * generic failure text, and the raw code is passed on unchanged.
     */
    public void dispatchResult(String resultCode) {
        String message;
        switch (resultCode) {
            case "9000":
                message = "订单支付成功";
                break;
            case "8000":
                message = "支付结果未知，请联系客服";
                break;
            case "4000":
                message = "订单支付失败";
                break;
            case "5000":
                message = "重复请求";
                break;
            case "6001":
                message = "订单取消成功";
                break;
            case "6002":
                message = "网络连接出错";
                break;
            case "6004":
                message = "支付结果未知，请联系客服";
                break;
            default :
                message = "支付失败，请联系客服";
                break;
        }
        callback.onResult(resultCode, message);
    }

    public interface PayCallback {
        void onResult(String resultCode, String message);
    }
}
