/*
 * Tracks open activities in a process-wide list so code can find, finish or clear them.
 * pushActivity appends activities, so the newest sits at the end of the list. popActivity both
 * finishes an activity and drops it from the list. The list is static, so every user of the
 * singleton shares it.
 */
package com.valneto.lanbuff.utils;

import android.app.Activity;
import android.util.Log;

import java.util.LinkedList;

public class ScreenManager {
    public static LinkedList<Activity> activityStack;
    private static ScreenManager instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static ScreenManager getActivityManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }
    // get top Activity
    public Activity currentActivity() {
        Activity activity = null;
        try {
            // An empty list, or one not yet created because nothing was pushed, throws here; the
            // catch turns both cases into a null result.
            activity = activityStack.getLast();
        } catch (Exception e) {
            Log.v("ScreenManager", "Has come to the end ");
        }
        return activity;
    }

    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new LinkedList<Activity>();
        }
        activityStack.add(activity);
        Log.v("ScreenManager", "Push stack item ===" + activity.getClass() + "===");
        LogUtil.d("JJJ","Push stack item ===" + activity.getClass() + "===");
    }
    // pop Activity and finish
    public void popActivity(Activity activity) {
        if (activity != null) {
            LogUtil.d("SSS","activity name = "+activity.getClass());
            activity.finish();
            activityStack.remove(activity);
        }
    }

    public void popAllActivity() {
        // Each pass finishes and removes the newest activity, and the loop ends once
        // currentActivity finds nothing left and returns null.
        while (true) {
            Activity activity = currentActivity();
            if (activity == null) {
                break;
            }
            popActivity(activity);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T getActivity(Class<T> activityCls) {
        Activity activity = null;

        int size = activityStack.size();
        for (int i = 0; i < size; i++) {

            activity = activityStack.get(i);

            // Matches the exact class only, not subclasses. This method scans from the oldest
            // entry and getActivityDes from the newest, so with duplicates they return different
            // instances.
            if (activity.getClass() == activityCls) {
                return (T) activity;
            }

        }
        activity = null;
        return (T) activity;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T getActivityDes(Class<T> activityCls) {
        Activity activity = null;
        for (int i = activityStack.size() - 1; i >= 0; i--) {

            activity = activityStack.get(i);

            if (activity.getClass() == activityCls) {
                return (T) activity;
            }

        }
        activity = null;
        return (T) activity;
    }
}
