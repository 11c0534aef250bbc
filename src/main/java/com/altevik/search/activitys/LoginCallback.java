package com.altevik.search.activitys;

import android.app.Activity;

import com.altevik.dynamics.activitys.LoginListener;

/** The expired-login dialog's "登录": opens the login screen. */
class LoginCallback extends LoginListener {

	LoginCallback(Activity activity) {
		super(activity);
	}
}
