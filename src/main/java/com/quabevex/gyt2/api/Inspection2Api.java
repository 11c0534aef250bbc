/*
 * Posts an inspection query (ship name, voyage, DO number, container number, declaration number)
 * as JSON to the ciqList endpoint on a pool thread, then hands the parsed result to a Callback on
 * the UI thread. The body is first parsed as the base Respone to read result. It is then reparsed
 * as Respone1, holding a list of Data, when result is 1, or as Respone2, holding a message string,
 * otherwise; init() on either copies data into the base field callers read. Each Data item in a
 * successful list is passed to MainAttentionItem.isAttention with the CIQ kind before delivery. A
 * non-200 status or any thrown error yields an empty Respone whose result is 0.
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
 * 报检 信息引导 调度
 *
 */
public final class Inspection2Api {

	public static final String URL = "/app/ciqList.html";

	public interface Callback {
		void callback(Respone respone);
	}

	public void api(final String shipNameEn, final String voyageNo, final String doNo, final String containerNo, final String declNo, final Callback callback) {
		CCThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The session token rides in the query string, while the filters go in the
					// JSON body.
					String url = CCApp.SERVER_HOST + URL + "?token=" + CCApp.getToken();
					JSONObject json = new JSONObject();
					json.put("shipNameEn", shipNameEn);
					json.put("voyageNo", voyageNo);
					json.put("doNo", doNo);
					json.put("containerNo", containerNo);
					json.put("declNo", declNo);
					CCLog.i("param: " + json.toString());

					StringEntity se = new StringEntity(json.toString(), "UTF-8");
					se.setContentType("application/json");

					HttpClient httpClient = CCApp.getDefaultHttpClient();
					HttpPost httpPost = new HttpPost(url);
					httpPost.setEntity(se);
					HttpResponse response = httpClient.execute(httpPost);
					String resultStr = EntityUtils.toString(response.getEntity(), "UTF-8");
					CCLog.i2("DONE: " + resultStr);

					// Only status 200 is parsed; any other status delivers a blank Respone, so
					// isOK() is false and msg is null.
					if (response.getStatusLine().getStatusCode() == 200) {

						Gson gson = new Gson();
						// This first pass reads only result, because data is a list on success and
						// a string on failure, so it needs a type-specific reparse.
						Respone respone = gson.fromJson(resultStr, Respone.class);

						if (respone.isOK()) {
							Respone1 rs = gson.fromJson(resultStr, Respone1.class);
							rs.init();
							// This inner catch keeps a failing attention check, including one
							// caused by a null data list, from discarding the parsed reply: rs is
							// still delivered.
							try {
								for (Data d : rs.data) {
									MainAttentionItem.isAttention(d, AttentionListApi.CIQ);
								}
							} catch (Throwable e) {
								CCLog.e(e);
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

			// Posts delivery to the UI thread so callers may touch views; with a null callback the
			// outcome is only logged.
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

	public static class Data extends AttentionData {
		public String id;
		public String orderNo;
		public String billNo;
		public String declNo;
		public String voyageNo;
		public String inspectLocNo;
		public String laddingBillNo;
		public String destPortName;
		public String containerNo;
		public String ordSendOrg;
		public String ordSendDate;
		public String doNo;
		public String shipNameEn;
		public String dtintime;

		@Override
		public String toString() {
			return "Data [id=" + id + ", orderNo=" + orderNo + ", billNo=" + billNo + ", declNo=" + declNo
					+ ", voyageNo=" + voyageNo + ", inspectLocNo=" + inspectLocNo + ", laddingBillNo=" + laddingBillNo
					+ ", destPortName=" + destPortName + ", containerNo=" + containerNo + ", ordSendOrg=" + ordSendOrg
					+ ", ordSendDate=" + ordSendDate + ", doNo=" + doNo + ", shipNameEn=" + shipNameEn + ", dtintime="
					+ dtintime + "]";
		}

		/**
		 * Sets isAttentionBill only when both ship name and voyage match param, so the same ship
		 * on another voyage gives false. A null field on this item throws inside the try, is
		 * logged and leaves the flag as it was.
		 */
		public void attentionBill(Data param) {
			try {
				isAttentionBill = shipNameEn.equals(param.shipNameEn) && voyageNo.equals(param.voyageNo);
			} catch (Throwable e) {
				CCLog.e(e);
			}
		}

		@Override
		public String getShipName() {
			return shipNameEn;
		}

		@Override
		public String getShipNo() {
			return voyageNo;
		}

		@Override
		public String getBillNo() {
			return doNo;
		}

		@Override
		public String getBoxNo() {
			return containerNo;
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
		public boolean hasMore() {
			return currentPage < totalPage;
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

		public List<Data> data;

		public void init() {
			data2 = data;
		}

		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}
	}

}
