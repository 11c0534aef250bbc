package com.altevik.dynamics.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * AttentionReceiver's messages: 1 the dynamics tab was pressed (the screen refocuses and resends an
 * open detail), 2 logout (the ship's follow is gone with the user, so the details' buttons reset).
 */
class AttentionHandler extends Handler {

	private final DynamicsActivity a;

	AttentionHandler(Context context, DynamicsActivity activity) {
		this.a = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2 && a.shipInfo != null) {
			a.shipInfo.attId = null;
			if (a.detailsPanel.getVisibility() == android.view.View.VISIBLE) {
				a.switchPanel(a.detailsPanel);
			}
		}
		if (msg.what == 1) {
			a.requestSearchFocus();
		}
	}
}
