package com.altevik.dynamics.presenter;

import android.content.Context;

import com.altevik.core.model.request.SearchParams;
import com.altevik.core.model.response.ShipInfo;
import com.altevik.dynamics.presenter.callback.DynamicsCallback;
import com.quabevex.gyt2.api.AttentionAddApi;
import com.quabevex.gyt2.api.AttentionCancelApi;
import com.quabevex.gyt2.api.Port2Api;

import java.util.ArrayList;
import java.util.List;

/**
 * Ship dynamics over gyt2's Port2Api (first page of the search), follows over AttentionAddApi and
 * the ship unfollow over AttentionCancelApi. A result of -1 (unknown token) is reported as the
 * expired-login message.
 */
public class DynamicsPresenter {

	public static final String SESSION_EXPIRED = "用户未登录，或者登录已失效";
	private DynamicsCallback callback;

	public DynamicsPresenter(Context context) {
	}

	public void setCallback(DynamicsCallback callback) {
		this.callback = callback;
	}

	private void send(int what, Object obj) {
		if (callback != null) {
			callback.dispatchMessage(what, obj);
		}
	}

	private void fail(int result, String msg, String fallback) {
		if (result == -1) {
			send(DynamicsCallback.MSG_SESSION_EXPIRED, SESSION_EXPIRED);
		} else {
			send(DynamicsCallback.MSG_ERROR, msg != null ? msg : fallback);
		}
	}

	public void search(SearchParams p) {
		new Port2Api().api(p.getShipName(), p.getShipTimes(), p.getStartTimeFrom(), p.getStartTimeTo(),
				p.getEndTimeFrom(), p.getEndTimeTo(), 1, r -> {
					if (r.isOK()) {
						List<ShipInfo> ships = new ArrayList<>();
						for (Port2Api.Data d : r.data2) {
							ships.add(new ShipInfo(d));
						}
						send(DynamicsCallback.MSG_RESULT, ships);
					} else {
						fail(r.result, r.msg, "查询失败");
					}
				});
	}

	public void refresh(SearchParams p) {
		search(p);
	}

	public void updateDetailList(List detailList) {
		send(DynamicsCallback.MSG_DETAILS, detailList);
	}

	/** Follows the ship by type BILLNO, BOXNO or SHIP; the ship follow's id is kept for its unfollow. */
	public void addAttention(final ShipInfo ship, final String type) {
		new AttentionAddApi().api(ship.shipEngName, ship.voyage, "", "", type, r -> {
			if (r.isOK()) {
				if ("SHIP".equals(type)) {
					ship.attId = String.valueOf(r.data2);
				}
				send(DynamicsCallback.MSG_FOLLOWED, type);
			} else {
				fail(r.result, r.msg, "关注失败");
			}
		});
	}

	/** Cancels the ship's follow. */
	public void cancelAttention(final ShipInfo ship, final String type) {
		new AttentionCancelApi().api(ship.attId, type, r -> {
			if (r.isOK()) {
				ship.attId = null;
				send(DynamicsCallback.MSG_UNFOLLOWED, type);
			} else {
				fail(r.result, null, "取消关注失败");
			}
		});
	}
}
