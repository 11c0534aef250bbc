package com.altevik.mygyt.activitys;

import android.content.Context;

/** The register screen's password and confirmation fields: at most 20 characters, as on the login screen. */
class RegisterTextWatcher extends PhoneTextWatcher {
	RegisterTextWatcher(Context context) {
		super(context);
	}
}
