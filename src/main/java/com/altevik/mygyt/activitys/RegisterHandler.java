package com.altevik.mygyt.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.altevik.util.ToastUtil;

/**
 * MyRegisterActivity's answers (the server's message is shown): 1/2 code sent / refused, 3/4
 * registered / refused, 5/6 password reset / refused, 7/8 profile saved / refused (a lost login
 * opens the login screen). Success closes the screen with RESULT_OK.
 */
class RegisterHandler extends Handler {
	private final Context context;
	private final MyRegisterActivity screen;

	RegisterHandler(Context context, MyRegisterActivity screen) {
		this.context = context;
		this.screen = screen;
	}

	@Override
	public void handleMessage(Message msg) {
		String text = (String) msg.obj;
		if (text == null) {
			text = msg.what % 2 == 1 ? "操作成功" : "请求失败，请检查网络";
		}
		ToastUtil.show(context, text);
		if (msg.what == 8) {
			screen.handleLoginExpired(text);
		} else if (msg.what == 3 || msg.what == 5 || msg.what == 7) {
			screen.setResult(Activity.RESULT_OK);
			screen.finish();
		}
	}
}
