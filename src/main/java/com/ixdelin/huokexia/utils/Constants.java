/*
 * Two static strings set at runtime and read elsewhere; both stay null until assigned.
 */
package com.ixdelin.huokexia.utils;

public class Constants {
    /**
     * The push service's token for this device, sent after login.
     */
    public static String deviceToken;
    /**
     * The location sent with each request, when there is one.
     */
    public static String location;
}
