/*
 * Turns AttentionActivity's handler messages into screen changes: a toast, then a call back into
 * the activity. After a successful add or cancel the list reloads so the change shows, and a
 * received list goes straight to handleAttentionList. The three failure codes share one path.
 */
package com.altevik.attention.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.altevik.R;
import com.altevik.net.bean.response.AttentionListResult;
import com.altevik.util.ToastUtil;

/**
 * AttentionActivity's messages: 1 added / 2 add failed, 3 list / 4 list failed, 5 tab touched,
 * 6 back to the list, 7 cancelled / 8 cancel failed, 16 show the input form. A failure's obj is the
 * server's message (none when the request itself failed).
 */
class AttentionHandler extends Handler {
    private final Context context;
    private final AttentionActivity activity;

    AttentionHandler(Context context, AttentionActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            ToastUtil.show(context, "关注成功");
            // Reloads from the server so the newly added attention appears in the list.
            activity.updateAttentionList();
            break;
        case 3:
            activity.handleAttentionList((AttentionListResult) msg.obj);
            break;
        case 5:
            activity.onAttentionBeTouched();
            break;
        case 7:
            // A cancel leaves the detail view, so the title returns to the list's before the list
            // is shown and reloaded without the removed item.
            ToastUtil.show(context, "取消关注成功");
            ((TextView) activity.findViewById(R.id.dynamics_titletxt)).setText(R.string.mygyt_attention);
            activity.showAttentionMain();
            activity.updateAttentionList();
            break;
        case 6:
            activity.showAttentionMain();
            break;
        case 16:
            activity.emptyCondButton.setVisibility(View.VISIBLE);
            activity.inputLayout.setVisibility(View.VISIBLE);
            break;
        case 2:
        case 4:
        case 8:
            // A null obj means the request itself failed, so a fixed network text stands in, and
            // that same text is what handleLoginExpired receives.
            String err = msg.obj != null ? (String) msg.obj : "网络异常，请稍后重试";
            ToastUtil.show(context, err);
            activity.handleLoginExpired(err);
            break;
        }
    }
}
