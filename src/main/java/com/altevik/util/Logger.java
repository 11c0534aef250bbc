/*
 * Thin wrappers over android.util.Log's debug, warning and error levels; tag and text pass
 * unchanged.
 */
package com.altevik.util;

import android.util.Log;

/** Log lines of the tab screens. */
public final class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
