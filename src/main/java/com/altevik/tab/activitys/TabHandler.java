package com.altevik.tab.activitys;

import android.content.Context;
import android.os.Handler;

/** The tab host's handler on the main looper; nothing in this version sends it a message. */
class TabHandler extends Handler {
	TabHandler(Context context, MainTabActivity host) {
		super(context.getMainLooper());
	}
}
