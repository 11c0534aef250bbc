package com.altevik.base.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The tab version's open screens, finished together when the user leaves the app. */
public final class ActivityStackManager {

	private static final ActivityStackManager INSTANCE = new ActivityStackManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStackManager getInstance() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishAll() {
		for (Activity a : activities) {
			a.finish();
		}
		activities.clear();
	}
}
