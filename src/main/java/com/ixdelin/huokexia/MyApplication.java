/*
 * Keeps this Application in two static Context fields for code that has no component of its own,
 * and starts GaodeLocationService as soon as the process creates it.
 */
package com.ixdelin.huokexia;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ixdelin.huokexia.service.GaodeLocationService;

public class MyApplication extends Application {
    public static Context context;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        appContext = this;
        startService(new Intent(this, GaodeLocationService.class));
    }
}
