/*
 * Keeps one process-wide list that screens add themselves to and remove themselves from, so they
 * can be finished together. Both finishing loops walk a copy, so a removeActivity call during the
 * loop cannot disturb the iteration.
 */
package com.ixdelin.normal.base.baseutile;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities in the order they were created.
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllExcept(Class<?> keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Compares the exact class, so a subclass of keep is finished too.
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }

    public void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Emptied right away rather than waiting for each screen to remove itself.
        activities.clear();
    }
}
