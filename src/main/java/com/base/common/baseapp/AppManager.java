/*
 * One process-wide stack, reached through the static instance. BaseActivity pushes onto it in
 * onCreate and removes itself in onDestroy.
 */
package com.base.common.baseapp;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Stack of the open activities, so that a flow can close screens it did not start.
 */
public class AppManager {
    /**
     * Static, so every caller sees the same activities; each is held until it is removed.
     */
    private static final Stack<Activity> activityStack = new Stack<>();
    private static final AppManager instance = new AppManager();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** Finishes every open activity of the given class. */
    public void finishActivity(Class<?> cls) {
        // Removal goes through the iterator, because removing from the stack inside the loop would
        // make the iterator fail; the later removeActivity from onDestroy then finds nothing. Only
        // the exact class matches, not its subclasses.
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                it.remove();
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        // pop takes the most recently added activity first, so screens close from the top down.
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }
}
