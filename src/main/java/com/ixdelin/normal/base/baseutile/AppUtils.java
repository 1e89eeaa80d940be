/*
 * Collects device and app facts for callers: screen size in pixels, package info, identifiers, and
 * model and brand. It also reports and clears the app's cache. Cache size and clearing walk the
 * same two folders, internal and external. Both identifier methods end at one private preferences
 * file when no system id is available.
 */
package com.ixdelin.normal.base.baseutile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class AppUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Looks up this app's own package with flags 0, so no extra data is loaded. A missing
            // package is rethrown as an unchecked exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Size of the internal and external cache folders, as "12.3KB" and the like.
     */
    public static String getCacheSize(Context context) {
        double size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the largest unit is reached. For
        // example, 1,572,864 bytes becomes 1536.0, then 1.5, shown as 1.5MB. Beyond 1024 GB the
        // value stays in GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot on every device.
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Returns 0 for a null or missing path and the byte length for a file. For a folder it sums
     * its contents, and a folder whose listing fails counts as 0.
     */
    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /**
     * Empties each child folder before deleting it, since a folder with contents cannot be
     * removed. The given folder itself is kept, and failed deletes are ignored.
     */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                child.delete();
            }
        }
    }

    /**
     * An id made on first use and kept for this installation.
     */
    public static String getClientId(Context context) {
        // The id survives restarts but not an uninstall or a data clear. apply saves it in the
        // background.
        SharedPreferences preferences = context.getSharedPreferences("app_utils", Context.MODE_PRIVATE);
        String clientId = preferences.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            preferences.edit().putString("client_id", clientId).apply();
        }
        return clientId;
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to the installation id when the system returns no Android id.
        return androidId != null ? androidId : getClientId(context);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
