/*
 * Starts at most one activity from onCreate and finishes at once, so it never stays on screen.
 */
package com.ixdelin.huokexia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the link under TARGET_KEY, a web link in WebActivity, and finishes.
 */
public class RouterActivity extends Activity {
    public static final String TARGET_KEY = "target";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, RouterActivity.class);
        intent.putExtra(TARGET_KEY, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(TARGET_KEY);
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            WebActivity.start(this, url);
        }
        finish();
    }
}
