// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// the open activities, oldest first (WBBaseActivity adds and removes itself).
package com.weexbox.core.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public List<Activity> getAllActivities() {
        return new ArrayList<>(activities);
    }

    public void finishAllActivityExcept(Activity keep) {
        for (Activity activity : getAllActivities()) {
            if (activity != keep) {
                activity.finish();
            }
        }
    }
}
