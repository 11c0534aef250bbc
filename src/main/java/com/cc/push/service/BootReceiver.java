package com.cc.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Started by PushService's repeating alarm, its "com.cc.push.service" broadcast and boot:
 * (re)starts PushService, which reconnects when a bind is kept.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			context.startService(new Intent(context, PushService.class));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
