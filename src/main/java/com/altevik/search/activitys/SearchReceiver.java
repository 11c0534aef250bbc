/*
 * Turns every broadcast it receives into MSG_RESET on the activity's handler. The null check skips
 * the message while the handler is not yet set.
 */
package com.altevik.search.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altevik.search.presenter.callback.SearchCallback;

/** Follows changed elsewhere ("cn.gyt.app.updateattention") or logout: the detail buttons start over. */
class SearchReceiver extends BroadcastReceiver {

	private final SearchActivity activity;

	SearchReceiver(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.handler != null) {
			activity.handler.sendEmptyMessage(SearchCallback.MSG_RESET);
		}
	}
}
