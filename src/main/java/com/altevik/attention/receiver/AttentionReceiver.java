package com.altevik.attention.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/** Hands the dynamics tab's press ("com.altevik.dynamics.control.touchattention") to the handler as message 1, a logout ("action.logout") as message 2. */
public class AttentionReceiver extends BroadcastReceiver {
    private final Handler handler;

    public AttentionReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handler.sendEmptyMessage("action.logout".equals(intent.getAction()) ? 2 : 1);
    }
}
