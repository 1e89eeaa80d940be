/*
 * Adjusts the status bar of the given activity's window. It can set its colour, its icon shade or
 * its translucency, or lay the screen out under a transparent bar. Each setter changes window
 * flags or the decor view's system UI flags at call time.
 */
package com.ixdelin.normal.base.baseutile;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

public class ActivityUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        // The window must draw the system bar background itself, or the colour set next has no
        // effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Dark status-bar icons when darkIcons is true; null leaves the mode as the theme sets it.
     */
    public static void setStatusBarMode(Activity activity, Boolean darkIcons) {
        if (darkIcons != null) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit changes: it is OR-ed in or masked out, and every other
            // visibility flag already set is kept.
            decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Lets the screen's own header show through a transparent status bar.
     */
    public static void initStatusBar(Activity activity) {
        // Translucent status would add the system's own scrim, so it is cleared before the bar is
        // made transparent.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Layout-fullscreen lets content extend under the bar, and layout-stable keeps insets
        // steady as bars change. This call replaces all earlier system UI flags, including a
        // light-status-bar bit.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(activity, Color.TRANSPARENT);
    }
}
