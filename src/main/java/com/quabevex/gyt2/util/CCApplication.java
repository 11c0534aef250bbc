/*
 * On start it sets up CCApp's context. It then records every activity in a static list from
 * creation until destruction. finishAll finishes each recorded activity, and exit does the same
 * and then kills the process.
 */
package com.quabevex.gyt2.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up CCApp's context (so CCCache works) and keeps the open activities, for finishAll() and exit().
 */
public class CCApplication extends Application {

    /**
     * Filled and emptied by the lifecycle callbacks, which run on the main thread; an activity
     * stays referenced here until onActivityDestroyed removes it.
     */
    private static final List<Activity> ACTIVITIES = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        new CCApp().initContext(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                ACTIVITIES.add(a);
            }

            public void onActivityDestroyed(Activity a) {
                ACTIVITIES.remove(a);
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
    }

    public static void finishAll() {
        // Loops over a copy, so the list can change while the activities are being finished
        // without disturbing the loop.
        for (Activity a : new ArrayList<Activity>(ACTIVITIES)) {
            a.finish();
        }
    }

    public static void exit() {
        finishAll();
        // The process is killed right after the finishes are requested, so the activities may
        // never reach onDestroy.
        Process.killProcess(Process.myPid());
    }
}
