/*
 * Applies DynamicsCallback messages to DynamicsActivity's lists, adapters and panels. A search
 * result refills the result list, an opened ship fills six label/value rows and shows the details
 * panel, and follow changes recolour the buttons. searchPending, set while a pull-to-refresh runs,
 * decides whether the spinner stops and whether the panel switches.
 */
package com.altevik.dynamics.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.altevik.R;
import com.altevik.core.model.response.ShipInfo;
import com.altevik.dynamics.presenter.callback.DynamicsCallback;
import com.altevik.util.ToastUtil;

import java.util.List;

/** Carries out DynamicsCallback's messages on the screen (see there for each message's obj). */
class DynamicsHandler extends Handler {

	private final Context context;
	private final DynamicsActivity activity;

	DynamicsHandler(Context context, DynamicsActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only messages 1 to 3 (result, error, expired login) end a search, so only they stop the
		// refresh spinner.
		if (activity.searchPending && msg.what <= DynamicsCallback.MSG_SESSION_EXPIRED) {
			activity.refreshListView.onRefreshComplete();
		}
		switch (msg.what) {
		case DynamicsCallback.MSG_RESULT:
			// The list is refilled in place; an empty result still removes the old rows and also
			// shows a toast.
			activity.resultList.clear();
			activity.resultList.addAll((List) msg.obj);
			activity.resultAdapter.notifyDataSetChanged();
			if (activity.resultList.isEmpty()) {
				ToastUtil.show(context, "没有查询到相关船舶");
			}
			// A refresh stays on the results already shown, while a new search switches to them.
			if (!activity.searchPending) {
				activity.switchPanel(activity.resultPanel);
			}
			break;
		case DynamicsCallback.MSG_ERROR:
			ToastUtil.show(context, (String) msg.obj);
			break;
		case DynamicsCallback.MSG_SESSION_EXPIRED:
			activity.handleSessionExpired((String) msg.obj);
			break;
		case DynamicsCallback.MSG_OPEN:
			ShipInfo ship = (ShipInfo) msg.obj;
			activity.shipInfo = ship;
			activity.detailList.clear();
			String[][] rows = { { "中文船名", ship.shipChiName }, { "英文船名", ship.shipEngName }, { "航次", ship.voyage },
					{ "开始时间", ship.beginTime }, { "结束时间", ship.endTime }, { "内外贸", ship.tradeCo } };
			for (String[] row : rows) {
				activity.detailList.add(row);
			}
			activity.switchPanel(activity.detailsPanel);
			break;
		case DynamicsCallback.MSG_DETAILS:
			activity.detailAdapter.notifyDataSetChanged();
			if (activity.shipInfo != null) {
				activity.detailTextView.setText(activity.shipInfo.shipChiName + "  " + activity.shipInfo.voyage);
			}
			break;
		case DynamicsCallback.MSG_FOLLOWED:
			activity.selectedButton.setBackgroundColor(context.getResources().getColor(R.color.menu_text_color));
			// A ship follow tags shipButton "1" so it can be unfollowed later; a bill or box
			// follow only disables the tapped button.
			if ("SHIP".equals(msg.obj)) {
				activity.shipButton.setTag("1");
			} else {
				activity.selectedButton.setEnabled(false);
			}
			ToastUtil.show(context, "关注成功");
			break;
		case DynamicsCallback.MSG_UNFOLLOWED:
			activity.shipButton.setBackgroundColor(context.getResources().getColor(R.color.white));
			activity.shipButton.setTag("0");
			ToastUtil.show(context, "已取消关注");
			break;
		default:
			break;
		}
	}
}
