/*
 * Relays a broadcast to the screen's handler as message 5. The intent's action and extras are
 * never read, so any broadcast this receiver is registered for triggers the reload.
 */
package com.altevik.attention.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/** The attention tab was pressed ("com.altevik.attention.control.touchattention"): message 5 reloads the screen. */
public class TouchReceiver extends BroadcastReceiver {
    private final Handler handler;

    public TouchReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handler.sendEmptyMessage(5);
    }
}
