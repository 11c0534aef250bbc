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
	private final DynamicsActivity a;

	DynamicsHandler(Context context, DynamicsActivity activity) {
		this.context = context;
		this.a = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (a.searchPending && msg.what <= DynamicsCallback.MSG_SESSION_EXPIRED) {
			a.refreshListView.onRefreshComplete();
		}
		switch (msg.what) {
		case DynamicsCallback.MSG_RESULT:
			a.resultList.clear();
			a.resultList.addAll((List) msg.obj);
			a.resultAdapter.notifyDataSetChanged();
			if (a.resultList.isEmpty()) {
				ToastUtil.show(context, "没有查询到相关船舶");
			}
			if (!a.searchPending) {
				a.switchPanel(a.resultPanel);
			}
			break;
		case DynamicsCallback.MSG_ERROR:
			ToastUtil.show(context, (String) msg.obj);
			break;
		case DynamicsCallback.MSG_SESSION_EXPIRED:
			a.handleSessionExpired((String) msg.obj);
			break;
		case DynamicsCallback.MSG_OPEN:
			ShipInfo s = (ShipInfo) msg.obj;
			a.shipInfo = s;
			a.detailList.clear();
			String[][] rows = { { "中文船名", s.shipChiName }, { "英文船名", s.shipEngName }, { "航次", s.voyage },
					{ "开始时间", s.beginTime }, { "结束时间", s.endTime }, { "内外贸", s.tradeCo } };
			for (String[] row : rows) {
				a.detailList.add(row);
			}
			a.switchPanel(a.detailsPanel);
			break;
		case DynamicsCallback.MSG_DETAILS:
			a.detailAdapter.notifyDataSetChanged();
			if (a.shipInfo != null) {
				a.detailTextView.setText(a.shipInfo.shipChiName + "  " + a.shipInfo.voyage);
			}
			break;
		case DynamicsCallback.MSG_FOLLOWED:
			a.selectedButton.setBackgroundColor(context.getResources().getColor(R.color.menu_text_color));
			if ("SHIP".equals(msg.obj)) {
				a.shipButton.setTag("1");
			} else {
				a.selectedButton.setEnabled(false);
			}
			ToastUtil.show(context, "关注成功");
			break;
		case DynamicsCallback.MSG_UNFOLLOWED:
			a.shipButton.setBackgroundColor(context.getResources().getColor(R.color.white));
			a.shipButton.setTag("0");
			ToastUtil.show(context, "已取消关注");
			break;
		default:
			break;
		}
	}
}
