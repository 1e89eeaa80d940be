/*
 * Static fields read and written from anywhere without locking. Numbers start at 0 and strings at
 * null until something assigns them, so before the first fix latitude and longitude both read 0.
 */
package com.ixdelin.huokexia.utils;

/**
 * Values shared across the app: the picture store's credentials and the last location fix.
 */
public class AppConfig {
    public static String accessKeyId;
    public static String accessKeySecret;
    public static String securityToken;

    public static double latitude;
    public static double longitude;
    public static String address;
    public static String country;
    public static String province;
    public static String city;
    public static String district;
    public static String street;
    public static String streetNum;
    public static String cityCode;
    public static String adCode;
    public static String aoiName;
    public static int gpsAccuracyStatus;
}
