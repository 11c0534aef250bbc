package com.altevik.dynamics.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * AttentionReceiver's messages: 1 the dynamics tab was pressed (the screen refocuses and resends an
 * open detail), 2 logout (the ship's follow is gone with the user, so the details' buttons reset).
 */
class AttentionHandler extends Handler {

	private final DynamicsActivity activity;

	AttentionHandler(Context context, DynamicsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2 && activity.shipInfo != null) {
			activity.shipInfo.attId = null;
			if (activity.detailsPanel.getVisibility() == android.view.View.VISIBLE) {
				activity.switchPanel(activity.detailsPanel);
			}
		}
		if (msg.what == 1) {
			activity.requestSearchFocus();
		}
	}
}
