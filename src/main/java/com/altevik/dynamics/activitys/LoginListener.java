/*
 * Any button of the dialog this listener is attached to starts MyLoginActivity for a result with
 * request code 0, so the activity passed in receives onActivityResult when login ends.
 */
package com.altevik.dynamics.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.altevik.mygyt.activitys.MyLoginActivity;

/** The expired-login dialog's "登录": opens the login screen. */
public class LoginListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	public LoginListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivityForResult(new Intent(activity, MyLoginActivity.class), 0);
	}
}
