/*
 * Routes the version check's outcome: message 1 passes the VersionInfo to the screen's update
 * dialog, message 2 only shows a toast, and other codes are ignored.
 */
package com.altevik.mygyt.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.altevik.net.model.result.VersionInfo;
import com.altevik.util.ToastUtil;

/** The version check's answer: 1 a newer version (the update dialog), 2 none (the server's word). */
class MessageHandler extends Handler {
	private final Context context;
	private final MyGytActivity screen;

	MessageHandler(Context context, MyGytActivity screen) {
		this.context = context;
		this.screen = screen;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			screen.showUpdateDialog((VersionInfo) msg.obj);
		} else if (msg.what == 2) {
			// Without a String obj, the fixed up-to-date text is shown.
			ToastUtil.show(context, msg.obj instanceof String ? (String) msg.obj : "已是最新版本");
		}
	}
}
