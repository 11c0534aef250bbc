/*
 * Per-class push logger: each instance prefixes its lines with its class's simple name, while the
 * debug switch and tag are static and shared, so one init call changes every logger at once.
 */
package com.cc.push.util;

import android.util.Log;

import java.util.Properties;

/**
 * Push log: info lines only while log_debug is on, errors always; tag from log_tag.
 */
public class CCLog {

	private static boolean debug = true;
	private static String tag = "CCPush";
	private String name;

	public CCLog() {
		this(CCLog.class);
	}

	public CCLog(Class<?> c) {
		name = c.getSimpleName() + ": ";
	}

	public static void init(Properties prop) {
		// Only the text "false", in any case, turns info logging off; a missing key leaves it on.
		debug = !"false".equalsIgnoreCase(prop.getProperty("log_debug"));
		tag = prop.getProperty("log_tag", tag);
	}

	public void i(String format, Object... args) {
		if (debug) {
			Log.i(tag, name + (args.length > 0 ? String.format(format, args) : format));
		}
	}

	public void e(String msg) {
		Log.e(tag, name + msg);
	}

	public void e(Throwable e) {
		Log.e(tag, name, e);
	}

	public void e(String msg, Throwable e) {
		Log.e(tag, name + msg, e);
	}
}
