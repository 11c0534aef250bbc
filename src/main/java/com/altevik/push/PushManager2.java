package com.altevik.push;

import android.content.Context;

import com.altevik.util.UserSession;
import com.igexin.sdk.PushManager;

/** The tab version's push, over the GeTui SDK. */
public final class PushManager2 {

	private static Context context;

	/** Starts the SDK; push stays off when the user switched it off on the My screen. */
	public static void startPush(Context appContext) {
		context = appContext;
		PushManager.getInstance().initialize(appContext);
		if (!UserSession.isPushEnabled()) {
			stopPush();
		}
	}

	public static void stopPush() {
		PushManager.getInstance().turnOffPush(context);
	}

	public static void resumePush() {
		PushManager.getInstance().turnOnPush(context);
	}

	/** null until push started. */
	public static String getClientId() {
		return PushManager.getInstance().getClientid(context);
	}
}
