/*
 * Singleton list that keeps each registered Activity in registration order. Nothing here removes
 * entries, and the list isn't synchronized, so register from one thread.
 */
package com.talvovo.d;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录启动过的页面.
 */
public class ActivityRegistry {
    private static final ActivityRegistry instance = new ActivityRegistry();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityRegistry getInstance() {
        return instance;
    }

    public void register(Activity activity) {
        activities.add(activity);
    }
}
