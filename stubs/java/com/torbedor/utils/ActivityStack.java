// Stand-in for the host's ActivityStack: tracks live activities through lifecycle callbacks.
package com.torbedor.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() { return INSTANCE; }

    // Called by the host application once it is created.
    public static void init(Application app) {
        INSTANCE.activities.clear();
        app.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity a, Bundle b) { activities.add(a); }

    @Override
    public void onActivityResumed(Activity a) {
        activities.remove(a);
        activities.add(a);
    }

    @Override
    public void onActivityDestroyed(Activity a) { activities.remove(a); }

    @Override
    public void onActivityStarted(Activity a) {}

    @Override
    public void onActivityPaused(Activity a) {}

    @Override
    public void onActivityStopped(Activity a) {}

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle b) {}
}
