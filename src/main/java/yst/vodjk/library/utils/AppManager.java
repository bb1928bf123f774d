/*
 * One app-wide stack of activities that callers register and unregister. finishActivity finishes
 * one activity and drops it from the stack. finishAllActivity finishes every registered activity
 * and empties the stack.
 */
package yst.vodjk.library.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open activities so that one or all of them can be finished.
 */
public class AppManager {

    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static final AppManager instance = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        // The stack is cleared once after the loop, not item by item while iterating.
        activityStack.clear();
    }
}
