/*
 * Maps the login request's three outcomes to toasts, and only success closes the screen.
 */
package com.altevik.mygyt.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.altevik.util.ToastUtil;

/** MyLoginActivity's answers: 1 logged in (the screen closes with RESULT_OK), 2 refused (server message), 3 no token. */
class LoginMessageHandler extends Handler {
	private final Context context;
	private final Activity screen;

	LoginMessageHandler(Context context, Activity screen) {
		this.context = context;
		this.screen = screen;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			ToastUtil.show(context, "登录成功");
			// The result is set before finish so the screen that started login sees RESULT_OK.
			screen.setResult(Activity.RESULT_OK);
			screen.finish();
		} else if (msg.what == 2) {
			// A non-String obj, null included, falls back to the network text.
			ToastUtil.show(context, msg.obj instanceof String ? (String) msg.obj : "登录失败，请检查网络");
		} else if (msg.what == 3) {
			ToastUtil.show(context, "登录失败");
		}
	}
}
