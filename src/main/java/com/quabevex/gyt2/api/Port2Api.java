/*
 * Posts a ship schedule query (Chinese ship name, voyage and two begin/end time pairs) with a
 * nested page object to the portDyncLlist endpoint on a pool thread, then delivers the reply on
 * the UI thread. The body is read as the base Respone, then reparsed as Respone1 with a Data list
 * when result is 1, or as Respone2 with its text moved into msg. Each row of a success list goes
 * to MainAttentionItem.isAttention with the SHIP kind. A non-200 status or any thrown error yields
 * an empty Respone.
 */
package com.quabevex.gyt2.api;

import com.google.gson.Gson;
import com.quabevex.gyt2.activity.view.MainAttentionItem;
import com.quabevex.gyt2.util.CCApp;
import com.cc.push.util.CCHandler;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.CCThreadPool;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 船期 信息引导 调度
 * 
 */
public final class Port2Api {

	public static final String URL = "/app/portDyncLlist.html";

	public interface Callback {
		void callback(Respone respone);
	}

	public void api(final String shipChiName, final String voyage, final String beginTime, final String beginTimea, final String endTime, final String endTimea, final int currentPage, final Callback callback) {
		CCThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String url = CCApp.SERVER_HOST + URL + "?token=" + CCApp.getToken();
					// Paging is sent as a nested object; for example, currentPage 3 becomes
					// "page":{"currentPage":3}.
					JSONObject page = new JSONObject();
					page.put("currentPage", currentPage);
					JSONObject json = new JSONObject();
					json.put("shipChiName", shipChiName);
					json.put("voyage", voyage);
					json.put("beginTime", beginTime);
					json.put("beginTimea", beginTimea);
					json.put("endTime", endTime);
					json.put("endTimea", endTimea);
					json.put("page", page);
					CCLog.i("param: " + json.toString());

					StringEntity se = new StringEntity(json.toString(), "UTF-8");
					se.setContentType("application/json");

					HttpClient httpClient = CCApp.getDefaultHttpClient();
					HttpPost httpPost = new HttpPost(url);
					httpPost.setEntity(se);
					HttpResponse response = httpClient.execute(httpPost);
					String resultStr = EntityUtils.toString(response.getEntity(), "UTF-8");
					CCLog.i2("DONE: " + resultStr);

					if (response.getStatusLine().getStatusCode() == 200) {

						Gson gson = new Gson();
						Respone respone = gson.fromJson(resultStr, Respone.class);

						if (respone.isOK()) {
							Respone1 rs = gson.fromJson(resultStr, Respone1.class);
							rs.init();
							// There is no inner catch here: a null data list or a throw from the
							// attention check falls to the outer catch, so an empty Respone is
							// delivered instead of rs.
							for (Data d : rs.data) {
								MainAttentionItem.isAttention(d, AttentionListApi.SHIP);
							}
							callback(rs);
						} else {
							Respone2 rs = gson.fromJson(resultStr, Respone2.class);
							rs.init();
							callback(rs);
						}

					} else {
						callback(new Respone());
					}

				} catch (Throwable e) {
					CCLog.e(e);
					callback(new Respone());
				}
			}

			private void callback(final Respone respone) {
				if (callback != null) {
					CCHandler.handlerOnUIThread(new Runnable() {
						@Override
						public void run() {
							callback.callback(respone);
						}
					});
				}
			}
		});
	}

	public static final class Data extends AttentionData {
		public String shipChiName;
		public String shipEngName;
		public String voyage;
		public String beginTime;
		public String endTime;
		public String tradeCo;

		@Override
		public String toString() {
			return "Data [shipChiName=" + shipChiName + ", shipEngName=" + shipEngName + ", voyage=" + voyage
					+ ", beginTime=" + beginTime + ", endTime=" + endTime + ", tradeCo=" + tradeCo + "]";
		}

		/**
		 * Sets isAttention, not the bill flag, when both the English ship name and the voyage
		 * equal param's. It overwrites any earlier value, and a null field is logged with the flag
		 * left unchanged.
		 */
		public void attention(Data param) {
			try {
				isAttention = shipEngName.equals(param.shipEngName) && voyage.equals(param.voyage);
			} catch (Throwable e) {
				CCLog.e(e);
			}
		}

		/**
		 * Only ship name and voyage are overridden here; the shared ship-name getter returns the
		 * English name, not shipChiName.
		 */
		@Override
		public String getShipName() {
			return shipEngName;
		}

		@Override
		public String getShipNo() {
			return voyage;
		}

	}

	public static class Respone  {
		public int result;
		public int currentPage;
		public int totalPage;
		public String msg;
		public List<Data>  data2 ;

		public boolean isOK() {
			return result == 1;
		}
		/**
		 * Unlike the other list APIs, this ignores the page counters and assumes more rows while
		 * the last page returned at least one. For example, 10 rows gives true, and an empty or
		 * missing list gives false.
		 */
		public boolean hasMore() {
			return data2 != null && data2.size() > 0;
		}
	}

	private final static class Respone2 extends Respone {

		public String data;

		public void init() {
			msg = data;
		}

		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}
	}

	public final static class Respone1 extends Respone {

		public java.util.List<Data> data;

		public void init() {
			data2 = data;
		}

		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}
	}

}
