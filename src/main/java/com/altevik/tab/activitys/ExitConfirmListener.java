package com.altevik.tab.activitys;

import android.app.Activity;
import android.content.DialogInterface;

import com.altevik.base.manager.ActivityStackManager;

/** "确定" on the exit question: the tab host, and every screen registered with it, close. */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	ExitConfirmListener(Activity host) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActivityStackManager.getInstance().finishAll();
	}
}
