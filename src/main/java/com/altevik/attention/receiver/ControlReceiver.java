package com.altevik.attention.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/** Hands the My tab's press ("com.altevik.attention.control.touchmy") to the handler as message 1. */
public class ControlReceiver extends BroadcastReceiver {
    private final Handler handler;

    public ControlReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handler.sendEmptyMessage(1);
    }
}
