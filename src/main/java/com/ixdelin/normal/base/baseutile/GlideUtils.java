/*
 * Loads images into views through Glide. Each request is tied to the lifecycle of the given
 * context, so loads for a finished screen stop.
 */
package com.ixdelin.normal.base.baseutile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadCroppedImage(Context context, String url, ImageView imageView) {
        // centerCrop scales the image to fill the view and trims whatever overflows.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    public static void loadResourceImage(Context context, Integer resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, Drawable placeholder) {
        // The same drawable shows while loading and stays if loading fails or the URL is null.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
