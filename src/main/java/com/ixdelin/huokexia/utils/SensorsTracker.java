/*
 * Thin wrappers over the Sensors Data analytics SDK. track and trackMap send events only when the
 * shared instance exists, and login ties later events to the current user's openId.
 */
package com.ixdelin.huokexia.utils;

import android.util.Log;

import com.ixdelin.huokexia.MyApplication;
import com.ixdelin.huokexia.UserSession;
import com.ixdelin.huokexia.bean.UserInfoBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;

import org.json.JSONObject;

public class SensorsTracker {

    /**
     * 记录事件
     *
     * @param eventName  神策中注册好的事件名
     * @param properties 神策中对应的动态变量
     */
    public static void track(String eventName, JSONObject properties) {
        if (SensorsDataAPI.sharedInstance() != null) {
            SensorsDataAPI.sharedInstance().track(eventName, properties);

        }
    }

    /**
     * 记录事件
     *
     * @param eventName 神策中注册好的事件名
     * @param props 神策中对应的动态变量
     */
    public static void trackMap(String eventName, Map<String,String> props) {
        JSONObject properties = new JSONObject();
        try {
            // If a put throws, or props is null, the error is logged and the event is still sent
            // with whatever properties were added before the failure.
            for (Map.Entry<String, String> entry : props.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }

        } catch (Exception e) {
            Log.e("sensors_data", "神策数据记录失败");
            e.printStackTrace();
        }
        SensorsTracker.track(eventName, properties);
    }

    public static void login(){
        UserInfoBean loginInfo = UserSession.getUserInfo(MyApplication.appContext);
        // Login is skipped when there is no user info or the SDK instance is not available.
        if (loginInfo != null && SensorsDataAPI.sharedInstance() != null) {
            SensorsDataAPI.sharedInstance().login(loginInfo.getOpenId());
        }
    }
}
