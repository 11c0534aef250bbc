package com.altevik.tab.modules;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Tells the user the login is gone: "登录" hands the choice to the screen's listener (which opens
 * the login screen), "取消" only closes. An empty message shows the default text.
 */
public class LoginDialog extends AlertDialog {

	public LoginDialog(Context context, String message, DialogInterface.OnClickListener onLogin) {
		super(context);
		setTitle("提示");
		setMessage(TextUtils.isEmpty(message) ? "登录已失效，请重新登录" : message);
		setButton(BUTTON_POSITIVE, "登录", onLogin);
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}
}
