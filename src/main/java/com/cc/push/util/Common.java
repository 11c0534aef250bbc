package com.cc.push.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Common {

	/** The current time for the message log, e.g. "2024-05-01 12:30:00". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** The signature permission (AndroidManifest.xml) a sender needs to reach the runtime receivers: this app's own broadcasts, no other app's. */
	public static String receiverPermission(Context context) {
		return context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
	}
}
