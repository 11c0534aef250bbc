package com.altevik.search.presenter;

import android.content.Context;

import com.altevik.R;
import com.altevik.data.model.search.SearchQuery;
import com.altevik.search.presenter.callback.SearchCallback;
import com.quabevex.gyt2.api.AttentionAddApi;
import com.quabevex.gyt2.api.AttentionCancelApi;
import com.quabevex.gyt2.api.Book2Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Booking searches over gyt2's Book2Api (kinds 1-3: foreign, domestic, dry port; first page). The
 * detail buttons follow the shown booking by bill, box or ship (AttentionAddApi) and a followed one
 * cancels its follow (AttentionCancelApi). The detail rows start with ship, voyage, bill and box.
 * A result of -1 (unknown token) is reported as the expired-login message.
 */
public class SearchPresenter {

	public static final String SESSION_EXPIRED = "用户未登录，或者登录已失效";
	private SearchCallback callback;
	/** Answers of searches started before the last search or cancelRequest are dropped. */
	private int request;
	private final Map<String, String> followed = new HashMap<>();

	public SearchPresenter(Context context) {
	}

	public void attach(SearchCallback callback) {
		this.callback = callback;
	}

	private void send(int what, Object obj) {
		if (callback != null) {
			callback.onMessage(what, obj);
		}
	}

	private void fail(int result, String msg, String fallback) {
		send(result == -1 ? SearchCallback.MSG_SESSION_EXPIRED : SearchCallback.MSG_ERROR,
				result == -1 ? SESSION_EXPIRED : msg != null ? msg : fallback);
	}

	public void searchForeign(SearchQuery q) {
		search(R.id.btn1, q);
	}

	public void searchDomestic(SearchQuery q) {
		search(R.id.btn2, q);
	}

	public void searchDryPort(SearchQuery q) {
		search(R.id.btn3, q);
	}

	public void cancelRequest() {
		request++;
	}

	private void search(int kind, SearchQuery q) {
		final int mine = ++request;
		new Book2Api().api(kind, q.shipName, q.shipTimes, q.shipNum, q.boxNum, q.arriveStartTime, q.arriveEndTime, 1, r -> {
			if (mine != request) {
				return;
			}
			if (r.isOK()) {
				send(SearchCallback.MSG_RESULT, new ArrayList<Object>(r.data2));
			} else {
				fail(r.result, r.msg, "查询失败");
			}
		});
	}

	public void showDetail(List detailData) {
		send(SearchCallback.MSG_DETAILS, detailData);
	}

	private static String value(List detailData, int row) {
		return ((String[]) detailData.get(row))[1];
	}

	/** Follows the shown booking by type BILLNO, BOXNO or SHIP. */
	public void addAttention(List detailData, final String type) {
		new AttentionAddApi().api(value(detailData, 0), value(detailData, 1), "BILLNO".equals(type) ? value(detailData, 2) : "",
				"BOXNO".equals(type) ? value(detailData, 3) : "", type, r -> {
					if (r.isOK()) {
						followed.put(type, String.valueOf(r.data2));
						send(SearchCallback.MSG_FOLLOWED, type);
					} else {
						fail(r.result, r.msg, "关注失败");
					}
				});
	}

	/** Cancels the follow of that type made from this booking. */
	public void cancelAttention(List detailData, final String type) {
		new AttentionCancelApi().api(followed.get(type), type, r -> {
			if (r.isOK()) {
				followed.remove(type);
				send(SearchCallback.MSG_UNFOLLOWED, type);
			} else {
				fail(r.result, null, "取消关注失败");
			}
		});
	}
}
