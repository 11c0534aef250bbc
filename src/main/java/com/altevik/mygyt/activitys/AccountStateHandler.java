package com.altevik.mygyt.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/** Message 1 (the My tab was pressed, from ControlReceiver) shows the current login state. */
class AccountStateHandler extends Handler {
	private final MyGytActivity screen;

	AccountStateHandler(Context context, MyGytActivity screen) {
		this.screen = screen;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			screen.refreshLoginState();
		}
	}
}
