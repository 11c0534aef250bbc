/*
 * Applies SearchCallback messages to SearchActivity's views on the handler's thread. A result
 * refills the result list and shows it after a fresh search. An opened booking fills the detail
 * rows from four fixed fields plus every LABELS field the booking has. Follow answers repaint the
 * pressed button, and a reset repaints all three.
 */
package com.altevik.search.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.altevik.R;
import com.altevik.search.presenter.callback.SearchCallback;
import com.altevik.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quabevex.gyt2.api.Book2Api;

import java.util.List;

/** Carries out SearchCallback's messages on the screen (see there for each message's obj). */
class SearchHandler extends Handler {

	/** Detail labels of the three booking kinds' other fields, by field name. */
	private static final String[][] LABELS = { { "workDate", "作业时间" }, { "workdate", "作业时间" }, { "arrivedate", "到场时间" },
			{ "cntrSize", "箱型尺寸" }, { "cntrsize", "箱型尺寸" }, { "ctnsizetype", "箱型尺寸" }, { "cntrState", "空重" },
			{ "cntrstate", "空重" }, { "fullempty", "空重" }, { "weight", "重量" }, { "cntrweight", "重量" }, { "sealNo", "铅封号" },
			{ "sealno", "铅封号" }, { "gateMark", "进闸状态" }, { "ieco", "进出口" }, { "inout1", "进出场" }, { "tercode", "码头" },
			{ "tername", "堆场" }, { "truckno", "车牌号" }, { "szcharacter", "贸易性质" }, { "periodCo", "期别" }, { "periodco", "期别" },
			{ "recordstate", "预约状态" } };

	private final Context context;
	private final SearchActivity activity;

	SearchHandler(Context context, SearchActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	/**
	 * Followed buttons get the title color as background and white text, others the reverse; the
	 * tag "1" or "0" keeps the state on the button.
	 */
	private void paint(Button button, boolean followed) {
		button.setBackgroundColor(context.getResources().getColor(followed ? R.color.mygyt_title_color : R.color.white));
		button.setTextColor(context.getResources().getColor(followed ? R.color.white : R.color.mygyt_title_color));
		button.setTag(followed ? "1" : "0");
	}

	@Override
	public void handleMessage(Message msg) {
		// Result, error and expired-login messages all end a pending pull-to-refresh, whatever the
		// answer.
		if (activity.refreshed && msg.what <= SearchCallback.MSG_SESSION_EXPIRED) {
			activity.resultList.onRefreshComplete();
		}
		switch (msg.what) {
		case SearchCallback.MSG_RESULT:
			activity.resultData.clear();
			// obj is the ArrayList of bookings SearchPresenter built, hence the raw List cast.
			activity.resultData.addAll((List) msg.obj);
			activity.resultAdapter.notifyDataSetChanged();
			if (activity.resultData.isEmpty()) {
				ToastUtil.show(context, "没有查询到相关预约");
			}
			// A refresh keeps the current panel; only a fresh search switches to the result
			// layout.
			if (!activity.refreshed) {
				activity.switchPanel(activity.resultLayout);
			}
			break;
		case SearchCallback.MSG_ERROR:
			ToastUtil.show(context, (String) msg.obj);
			break;
		case SearchCallback.MSG_SESSION_EXPIRED:
			activity.onSessionExpired((String) msg.obj);
			break;
		case SearchCallback.MSG_OPEN:
			Book2Api.Data booking = (Book2Api.Data) msg.obj;
			activity.detailData.clear();
			activity.detailData.add(new String[] { "船名", booking.getShipName() });
			activity.detailData.add(new String[] { "航次", booking.getShipNo() });
			activity.detailData.add(new String[] { "提单号", booking.getBillNo() });
			activity.detailData.add(new String[] { "箱号", booking.getBoxNo() });
			// The booking becomes a JSON tree so LABELS can pick fields by name. Gson leaves null
			// fields out of the tree, so those add no row. Duplicate names such as workDate and
			// workdate share one label.
			JsonObject fields = new Gson().toJsonTree(booking).getAsJsonObject();
			for (String[] label : LABELS) {
				if (fields.has(label[0])) {
					activity.detailData.add(new String[] { label[1], fields.get(label[0]).getAsString() });
				}
			}
			activity.detailsTitleText.setText(booking.getShipName());
			activity.detailsTitleText2.setText(booking.getShipNo());
			// The tags mark each follow button as not followed for the newly opened booking.
			activity.billButton.setTag("0");
			activity.boxButton.setTag("0");
			activity.shipButton.setTag("0");
			activity.switchPanel(activity.detailsLayout);
			break;
		case SearchCallback.MSG_DETAILS:
			activity.detailAdapter.notifyDataSetChanged();
			break;
		case SearchCallback.MSG_FOLLOWED:
		case SearchCallback.MSG_UNFOLLOWED:
			// Both answers act on activity.selectedButton only; the type in obj is not read here.
			paint(activity.selectedButton, msg.what == SearchCallback.MSG_FOLLOWED);
			ToastUtil.show(context, msg.what == SearchCallback.MSG_FOLLOWED ? "关注成功" : "已取消关注");
			break;
		case SearchCallback.MSG_RESET:
			// Repaints all three buttons as unfollowed, tags included.
			paint(activity.billButton, false);
			paint(activity.boxButton, false);
			paint(activity.shipButton, false);
			break;
		default:
			break;
		}
	}
}
