/*
 * Keeps the time and view id of the last click in static state shared by all callers. Each call
 * compares against them and then records itself.
 */
package com.ixdelin.normal.base.baseutile;

import android.os.SystemClock;

/**
 * A click within 500 ms of the last one counts as a double click.
 */
public class DoubleClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime;
    private static int lastViewId;

    public static boolean isFastDoubleClick() {
        // Every caller of this overload shares id 0, so clicks on different views count together.
        return isFastDoubleClick(0);
    }

    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        // lastClickTime > 0 means the very first call never counts, and a different view id never
        // counts either. For example, two clicks on one view 300 ms apart return true on the
        // second.
        boolean fast = viewId == lastViewId && lastClickTime > 0 && now - lastClickTime < INTERVAL;
        lastClickTime = now;
        lastViewId = viewId;
        return fast;
    }
}
