/*
 * Extends the Sonic SDK runtime, passing the context straight to the base class and overriding
 * nothing.
 */
package com.ixdelin.huokexia.utils;

import android.content.Context;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * The app's runtime for the Sonic page cache.
 */
public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Context context) {
        super(context);
    }
}
