package com.tencent.sonic.sdk;

import android.content.Context;

/**
 * Stand-in for Tencent VasSonic (not served): only the members this app uses.
 */
public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }
}
