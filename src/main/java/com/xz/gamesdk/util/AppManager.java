/*
 * Keeps a shared stack of activities so that finishAllActivity can finish every registered one at
 * once. Callers add and remove entries themselves.
 */
package com.xz.gamesdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * SDK的Activity栈
 */
public class AppManager {

    private static AppManager instance;
    /**
     * The same stack is shared across all callers through the singleton.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        // Iterates a copy, so a removeActivity during the loop cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        // Clears afterwards, dropping references to activities even if removeActivity was never
        // called for them.
        activityStack.clear();
    }
}
