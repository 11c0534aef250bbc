package com.quabevex.gyt2.util;

import android.util.Log;

/**
 * App log: i and i2 only while debugging is on, e always.
 */
public final class CCLog {

    public static final String TAG = "gyt2";

    private static boolean debugging = true;

    public static boolean isDebugging() {
        return debugging;
    }

    public static void debug(boolean debug) {
        debugging = debug;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debugging) {
            Log.i(tag, msg);
        }
    }

    /**
     * For results: the caller's tag is taken from the stack.
     */
    public static void i2(String msg) {
        if (debugging) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            Log.i(TAG, caller.getClassName() + "." + caller.getMethodName() + ": " + msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
