package com.cc.push.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * For the main thread handler, and some convenient use of the method. Singleton
 * mode
 */
public final class CCHandler extends Handler {

	/**
	 * Bound to the main looper, so every Runnable passed in runs on the UI thread.
	 */
	private static CCHandler handler = new CCHandler();

	private CCHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// An exception thrown by the Runnable is logged here instead of escaping to the main
			// looper.
			Runnable r = (Runnable) msg.obj;
			if (r != null) {
				r.run();
			}
		} catch (Throwable e) {
			new CCLog().e(e);
		}
	}

	/**
	 * Handler Work in the main thread.
	 * 
	 * @param r
	 */
	public final static void handlerOnUIThread(Runnable r) {
		handler.obtainMessage(0, r).sendToTarget();
	}

}
