/*
 * Formats epoch-millisecond strings for display, using the device clock and time zone.
 */
package com.ixdelin.huokexia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * A hall order's time: "刚刚", "5分钟前", "3小时前", then the date as MM-dd HH:mm.
     */
    public static String formatOrderTime(String millis) {
        // A null or non-numeric string throws NumberFormatException.
        long time = Long.parseLong(millis);
        // Integer division truncates: 59999 ms is 0 minutes, and 150 minutes shows as 2 hours.
        long minutes = (System.currentTimeMillis() - time) / 60000;
        // A time in the future gives negative minutes, so it also shows as just now.
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * The time an order was bought, as yyyy-MM-dd HH:mm.
     */
    public static String formatPlaceOrderTime(String millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }
}
