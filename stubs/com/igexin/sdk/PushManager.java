/* Stand-in for the GeTui push SDK's com.igexin.sdk.PushManager (no registry serves the SDK): only the
 * members the app calls. The SDK talks to the app by broadcasts of ACTION with an int extra "action":
 * 10002 brings the device's "clientid" once the service starts; 10001 brings a message ("payload" bytes,
 * "taskid", "messageid"), which the app acknowledges with sendFeedbackMessage. */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class PushManager {

	/** The broadcast action GeTuiPushReceiver is registered for. */
	public static final String ACTION = "com.igexin.sdk.action.altevik";

	private static final PushManager INSTANCE = new PushManager();
	private String clientId;
	private boolean on;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/** Starts the service: the device gets a client id, announced to the app (action 10002). */
	public synchronized void initialize(Context context) {
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
		on = true;
		context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
				.putExtra("action", 10002).putExtra("clientid", clientId));
	}

	public synchronized void turnOffPush(Context context) {
		on = false;
	}

	public synchronized void turnOnPush(Context context) {
		on = clientId != null;
	}

	public synchronized boolean isPushTurnedOn(Context context) {
		return on;
	}

	public synchronized String getClientid(Context context) {
		return clientId;
	}

	/** The receipt of a message: accepted while the service runs and the message is named. */
	public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		boolean sent = clientId != null && taskid != null && messageid != null;
		Log.i("PushManager", "feedback " + actionid + " for " + taskid + "/" + messageid + (sent ? "" : " refused"));
		return sent;
	}
}
