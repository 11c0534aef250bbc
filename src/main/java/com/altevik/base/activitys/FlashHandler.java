package com.altevik.base.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.altevik.tab.activitys.MainTabActivity;

/** Message 1 (the splash has shown long enough) opens the tab host and closes the splash. */
class FlashHandler extends Handler {
	private final Context context;
	private final Activity splash;

	FlashHandler(Context context, Activity splash) {
		this.context = context;
		this.splash = splash;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && !splash.isFinishing()) {
			context.startActivity(new Intent(context, MainTabActivity.class));
			splash.finish();
		}
	}
}
