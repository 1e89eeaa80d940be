/*
 * Gson maps the reply's code, message, status and content JSON fields onto this generic envelope,
 * with content taking each endpoint's declared type.
 */
package com.ixdelin.huokexia.network;

import com.google.gson.annotations.SerializedName;

public class HttpResult<T> {
    @SerializedName("code")
    public String resultCode;
    @SerializedName("message")
    public String resultMessage;
    @SerializedName("status")
    public String resultStatus;
    @SerializedName("content")
    public T resultContent;//请求的结果放在这个字段

}
