/*
 * Boots the app under Robolectric the way a launcher would, then reports what ends up on screen.
 * main runs the start test through JUnitCore and turns its result into the process exit code.
 * start resolves the launch intent from the package manager and builds that activity. It then
 * advances the clock so the next activity gets started, and builds that one too. Finally it walks
 * the visible view tree with print and writes a PNG of the decor view.
 */
package com.ixdelin.huokexia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would, against the backend stand-in: the application, the manifest's
 * launcher activity, the splash's 3 s, then prints the screen that shows and saves a screenshot
 * (target/screen.png). Run by the README's start command, not as a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        // The exit status is 0 only when JUnit reports success, so a failing start shows up in the
        // shell status.
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + TestApp.server().baseUrl());
        // The launcher activity comes from the manifest instead of a named class, so this follows
        // whatever the manifest declares. If no launcher is declared, getLaunchIntentForPackage
        // returns null and the next line throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        // Advances 3000 ms so the splash's delayed start of the next screen has run. If the splash
        // waited longer, next would be null and the build below would throw.
        TestApp.idleFor(3000);
        // Robolectric only records the started intent and does not launch it, so the next screen
        // has to be built by hand from that intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        TestApp.waitFor(() -> true);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(root, "");
        // The bitmap takes the decor view's laid-out size, and createBitmap rejects a width or
        // height of 0. The class's NATIVE graphics mode is what lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Prints depth first, indenting two spaces per level, e.g. "TextView #title \"Hi\"". A view
     * that is INVISIBLE or GONE is skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids of 0 or less, such as View.NO_ID, print nothing. Only positive ids are looked up by
        // resource entry name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
