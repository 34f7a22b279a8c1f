/*
 * Process-wide singleton that keeps the opened activities on a stack. The top of the stack is the
 * current page.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的页面栈
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public Activity currentActivity() {
        // Returns null when nothing has been added.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removed from the stack before finishing. Skipping `finish()` when the activity is
            // already finishing avoids finishing it twice.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        // Each pass removes one element through `finishActivity`, so the loop ends even if the
        // same activity was added more than once.
        while (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }
}
