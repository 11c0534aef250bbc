package com.altevik.push;

import android.content.Context;

import com.igexin.sdk.PushManager;

/** The tab version's push, over the GeTui SDK. */
public final class PushManager2 {

	private static Context context;

	public static void startPush(Context appContext) {
		context = appContext;
		PushManager.getInstance().initialize(appContext);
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
