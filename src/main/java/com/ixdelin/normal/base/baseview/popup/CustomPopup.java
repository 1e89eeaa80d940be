/*
 * A Builder collects the activity, content view, size, dim level and touch flags, and build hands
 * them to the private constructor. showAtLocation, which show also goes through, lowers the
 * activity window's alpha to the chosen level. The dismiss listener puts it back to 1 however the
 * popup closes. With the default alpha of 1 nothing dims unless setBackgroundAlpha is called.
 */
package com.ixdelin.normal.base.baseview.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup over the screen that dims the screen's window while it shows.
 */
public class CustomPopup extends PopupWindow {
    private final Activity activity;
    private final float backgroundAlpha;

    private CustomPopup(Builder builder) {
        super(builder.contentView, builder.width, builder.height, builder.focusable);
        activity = builder.activity;
        backgroundAlpha = builder.backgroundAlpha;
        setOutsideTouchable(builder.outsideTouchable);
        // PopupWindow needs a background for outside touches and the back key to dismiss it on
        // some platform versions. A transparent one gives that without changing the look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Restores full opacity whether the popup closes by an outside tap, the back key or a
        // dismiss call.
        setOnDismissListener(() -> dimWindow(1f));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims only after the popup is shown. showAsDropDown is not overridden and does not dim.
        dimWindow(backgroundAlpha);
    }

    /**
     * Shows the popup at the parent's top end (right) edge, or its top start edge.
     */
    public void show(View parent, int x, int y, boolean atEnd) {
        // The x and y offsets are measured from that corner of the window. For example, atEnd true
        // with x=20 places the popup 20 px in from the right edge.
        showAtLocation(parent, (atEnd ? Gravity.END : Gravity.START) | Gravity.TOP, x, y);
    }

    private void dimWindow(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Window alpha 1 is fully opaque. For example, 0.5 makes the screen's window half
        // transparent behind the popup.
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public static class Builder {
        private final Activity activity;
        private final View contentView;
        /**
         * Defaults: wrap-content size, no dimming, dismiss on an outside touch, and focusable so
         * the popup takes key input and back presses.
         */
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private float backgroundAlpha = 1f;
        private boolean outsideTouchable = true;
        private boolean focusable = true;

        private Builder(Activity activity, View contentView) {
            this.activity = activity;
            this.contentView = contentView;
        }

        /**
         * The only way to get a builder, since its constructor is private. The activity and
         * content view are required; every other setting is optional.
         */
        public static Builder create(Activity activity, View contentView) {
            return new Builder(activity, contentView);
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setBackgroundAlpha(float alpha) {
            backgroundAlpha = alpha;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            outsideTouchable = touchable;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public CustomPopup build() {
            return new CustomPopup(this);
        }
    }
}
