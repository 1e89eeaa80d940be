/*
 * Base RxJava observer for API calls. An HttpResult with a success code goes to onSuccess, other
 * codes go to handleServerCode, and network errors are mapped onto an optional MutiStatusView.
 * Subclasses supply onSuccess, onFailure and onFinish, and onFinish is called from both onComplete
 * and onError.
 */
package com.ixdelin.huokexia.network;

import android.util.Log;
import android.widget.Toast;

import com.ixdelin.huokexia.MyApplication;
import com.ixdelin.huokexia.UserSession;
import com.ixdelin.huokexia.ui.activity.LoginActivity;
import com.ixdelin.normal.base.baseview.MutiStatusView;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class BaseObserver<M> extends DisposableObserver<M> {

    //需要传入一个多状态的view进来
    private MutiStatusView statusView;


    public BaseObserver(MutiStatusView statusView) {
        this.statusView = statusView;
    }
    public BaseObserver() {

    }

    @Override
    public void onError(Throwable e) {
        Log.e("onError:", e.toString() + "");
        onFailure(e);
        onFinish();
        //判断不同错误，显示不同error页面
        if (e instanceof IOException && statusView != null) {
            // Only IOExceptions change the status view: a timeout shows NETWORKERROR, and connect
            // or DNS failures show NONETWORK. Other IO errors and all non-IO errors leave the view
            // as it was.
            if (e instanceof SocketTimeoutException) {
                statusView.setStatus(MutiStatusView.Status.NETWORKERROR);
            } else if (e instanceof ConnectException
                    || e instanceof UnknownHostException) {
                statusView.setStatus(MutiStatusView.Status.NONETWORK);
            }
        }
    }

    @Override
    public void onNext(M responseBody) {
        if (responseBody instanceof HttpResult) {
            HttpResult baseBean = (HttpResult) responseBody;
            // Codes "000000" and "1" both count as success; any other code, for example "460003",
            // goes to handleServerCode instead of onSuccess.
            if (baseBean.resultCode.equals("000000") || baseBean.resultCode.equals("1")) {
                try {
                    onSuccess(responseBody);
                } catch (Exception e) {
                    // An exception thrown by onSuccess is routed to onError, so onFailure and
                    // onFinish run. The stream is not ended, so onComplete can still follow and
                    // onFinish may run twice.
                    onError(e);
                }
            } else {
                //出现了服务器定义好异常
                handleServerCode(baseBean.resultCode, baseBean.resultMessage);
            }
        } else {
            // Responses that are not an HttpResult skip the code check entirely.
            try {
                onSuccess(responseBody);
            } catch (Exception e) {
                onError(e);
            }
        }
    }

    /**
     * Codes 460003 and 100001 clear the stored session and open the login screen from the
     * application context. Any other code just shows the server's message.
     */
    public void handleServerCode(String code, String desc) {
        switch (code) {
            case "460003":
                Toast.makeText(MyApplication.context, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                UserSession.clearUserInfo(MyApplication.context);
                LoginActivity.start(MyApplication.context);
                break;
            case "100001":
                Toast.makeText(MyApplication.context, "您的账号可能已失效或已在其他设备上登录", Toast.LENGTH_SHORT).show();
                UserSession.clearUserInfo(MyApplication.context);
                LoginActivity.start(MyApplication.context);
                break;
            default:
                Toast.makeText(MyApplication.context, desc, Toast.LENGTH_SHORT).show();
                // normal业务异常
                break;
        }
    }

    @Override
    public void onComplete() {
        if (statusView != null) {
            // A non-success server code also reaches here, because handleServerCode does not end
            // the stream, so the view still shows ONCOMPLETE.
            statusView.setStatus(MutiStatusView.Status.ONCOMPLETE);
        }
        onFinish();
    }

    /**
     * 请求结束（完成或出错）后的回调
     */
    public abstract void onFinish();

    /**
     * 成功后的回调
     */
    public abstract void onSuccess(M responseBody);

    /**
     * 失败后的回调
     */
    public abstract void onFailure(Throwable e);
}
