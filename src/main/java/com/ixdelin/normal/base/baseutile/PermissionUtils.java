/*
 * Filters out permissions already held. If any remain, it stores the callback under the request
 * code and asks the system. The activity must forward its onRequestPermissionsResult to the static
 * method here, which takes the callback out and reports the outcome. The stored callbacks are
 * shared by all screens, so two pending requests with one code keep only the later callback.
 */
package com.ixdelin.normal.base.baseutile;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet granted and answers the callback kept under the request code.
 */
public class PermissionUtils {
    private static final SparseArray<PermissionCallback> callbacks = new SparseArray<>();

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // When everything is already granted, the callback is answered at once, with no dialog
            // and nothing stored.
            callback.onGranted();
            return;
        }
        callbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for codes never stored here, or already answered, are ignored.
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        // Removed before answering, so each request is answered once.
        callbacks.remove(requestCode);
        // A single denial makes the whole request denied. For example, results [granted, denied]
        // call onDenied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        // An empty result array, as when the request is interrupted, counts as denied.
        if (grantResults.length > 0) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
