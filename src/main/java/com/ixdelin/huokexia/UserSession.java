/*
 * Persists the signed-in user as one Gson JSON string in a private preferences file and mirrors it
 * into the static userInfo field. Each read parses the stored string again and replaces userInfo,
 * so the field reflects the last save, read or clear. isLoggedIn counts only a non-null, non-empty
 * token as a session.
 */
package com.ixdelin.huokexia;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixdelin.huokexia.bean.UserInfoBean;

/**
 * Keeps the logged-in user in SharedPreferences. userInfo is the same user as getUserInfo returns;
 * with no session it is an empty UserInfoBean, never null.
 */
public class UserSession {
    private static final String PREFS = "user_session";
    private static final String KEY_USER = "user_info";
    public static UserInfoBean userInfo = new UserInfoBean();

    public static boolean isLoggedIn(Context context) {
        String token = getUserInfo(context).getToken();
        return token != null && token.length() > 0;
    }

    public static void saveUserInfo(Context context, UserInfoBean info) {
        // commit writes synchronously, so a getUserInfo right after this call already sees the new
        // user.
        prefs(context).edit().putString(KEY_USER, new Gson().toJson(info)).commit();
        userInfo = info;
    }

    public static UserInfoBean getUserInfo(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        userInfo = json == null ? new UserInfoBean() : new Gson().fromJson(json, UserInfoBean.class);
        return userInfo;
    }

    public static void clearUserInfo(Context context) {
        prefs(context).edit().remove(KEY_USER).commit();
        userInfo = new UserInfoBean();
    }

    public static void logout(Context context) {
        // Logging out only drops the stored user; nothing else is cleared here.
        clearUserInfo(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
