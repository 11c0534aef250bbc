/*
 * Fetches the current user's followed items from the server and hands a parsed result to a
 * Callback. api() runs the request through CCThreadPool and posts a JSON body holding userId to
 * SERVER_HOST plus URL, with the token in the query string. Gson parses the reply once as Respone
 * to read result, then again as Respone1 for a list payload or Respone2 for a text payload. The
 * outcome goes to the Callback through CCHandler.handlerOnUIThread. Each Data entry can then be
 * matched against AttentionData items by ship and voyage, bill number or box number, and a match
 * copies its attId into the item's aid.
 */
package com.quabevex.gyt2.api;

import com.google.gson.Gson;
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

public final class AttentionListApi {

	public static final String	URL	= "/app/attentionAllList.html";

	/** 数据类型 */
	public static final String	SHIP	= "SHIP";
	public static final String	BILLNO	= "BILLNO";
	public static final String	BOXNO	= "BOXNO";
	public static final String	PREPLAN			= "1";				//预配清单
	public static final String	CLEANPOOL		= "2";				//清洗
	public static final String	IMPORTED		= "3";				//舱单
	public static final String	FCL				= "4";			//场站
	public static final String	BULKLOAD		= "5";				//散杂货现场
	public static final String	HG				= "6";				//海关放行清单
	public static final String	CIQ				= "7";				//商检放行清单
	public static final String	TRACKING1		= "8";				//进出口箱跟踪
	public static final String	TRACKING2		= "9";				//进出口箱跟踪2
	public static final String	ALL				= "10";				//全部

	/**
	 * Returns at once. Success, a server-side failure, a non-200 status and a thrown error each
	 * end in a callback(...) call.
	 */
	public void api(final Callback callback) {
		CCThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					String url = CCApp.SERVER_HOST + URL + "?token=" + CCApp.getToken();
					JSONObject param = new JSONObject();
					// userId is an int here; appending an empty string sends it as a JSON string.
					param.put("userId", CCApp.getUser().userId + "");
					CCLog.i("param: " + param.toString());
					StringEntity se = new StringEntity(param.toString(), "UTF-8");
					se.setContentType("application/json");
					HttpClient client = CCApp.getDefaultHttpClient();
					HttpPost post = new HttpPost(url);
					post.setEntity(se);
					HttpResponse httpResp = client.execute(post);
					// The body is read before the status check, so it is logged even for non-200
					// replies.
					String respStr = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
					CCLog.i2("DONE: " + respStr);
					if (httpResp.getStatusLine().getStatusCode() == 200) {
						Gson gson = new Gson();
						// The first pass reads only result. The data field is an array on success
						// and a plain string on failure, so the concrete class can only be chosen
						// after isOK().
						Respone respone = gson.fromJson(respStr, Respone.class);
						if (respone.isOK()) {
							Respone1 respone1 = gson.fromJson(respStr, Respone1.class);
							// init copies the list into data2 so callers can read it through the
							// base Respone type.
							respone1.init();
							callback(respone1);
						} else {
							Respone2 respone2 = gson.fromJson(respStr, Respone2.class);
							// init moves the failure text from data into msg, which is the field
							// callers read.
							respone2.init();
							callback(respone2);
						}
					} else {
						// A bare Respone has result 0, so isOK() is false and msg and data2 are
						// null.
						callback(new Respone());
					}
				} catch (Throwable e) {
					CCLog.e(e);
					// This also covers a reply Gson can't map, and an empty body, where fromJson
					// yields null and isOK() throws.
					callback(new Respone());
				}
			}

			private void callback(final Respone respone) {
				// With a null callback the result is parsed and then dropped.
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

	/* -----------------------------------Model之关注（0）Data------------------------------------- */
	public static final class Data {
		public int userId;			// 用户Id
		public int attId;			// 关注Id
		public String attType;		// 数据类型
		public String shipNo;		// 船名
		public String voyage;		// 航次
		public String billNo;		// 提单号
		public String boxNo;		// 箱号
		public String attenTime;
		public Detail detailObj;	// 最新动态

		/**
		 * Replaces null ship, voyage, bill and box strings with empty ones. Once this has run, the
		 * null guards in the matching methods below never skip because of this side.
		 */
		public void init() {
			if (shipNo == null) {
				shipNo = "";
			}
			if (voyage == null) {
				voyage = "";
			}
			if (billNo == null) {
				billNo = "";
			}
			if (boxNo == null) {
				boxNo = "";
			}
		}

		@Override
		public String toString() {
			return "Data [userId=" + userId + ", attId=" + attId + ", attType=" + attType + ", shipNo=" + shipNo + ", voyage=" + voyage + ", billNo=" + billNo + ", boxNo=" + boxNo
					+ ", attenTime=" + attenTime + ", detailObj=" + detailObj + "]";
		}

		/**
		 * Matches attentionData.getShipName() against shipNo and getShipNo() against voyage. A
		 * true flag is sticky and returns early, so checking one item against many Data entries
		 * keeps the first match. aid is shared with the bill, box and all checks, so whichever of
		 * them matches last writes it. Example: shipNo "A" and voyage "V1" against an item
		 * reporting "A" and "V1" sets isAttention and copies attId into aid. A null on either side
		 * leaves the flag false.
		 */
		public boolean isAttention(AttentionData attentionData) {
			if (attentionData.isAttention) {
				return attentionData.isAttention;
			}
			boolean is = false;
			try {
				if (shipNo != null && voyage != null && attentionData.getShipName() != null && attentionData.getShipNo() != null) {
					if (attentionData.getShipName().equals(shipNo) && attentionData.getShipNo().equals(voyage)) {
						is = true;
					} else {
						is = false;
					}
				}
			} catch (Throwable e) {
				CCLog.e(e);
			}
			attentionData.isAttention = is;
			if (is) {
				attentionData.aid = attId;
			}
			return attentionData.isAttention;
		}

		/**
		 * Uses the same sticky pattern as isAttention but compares only bill numbers. A null on
		 * either side counts as no match.
		 */
		public boolean isAttentionBill(AttentionData attentionData) {
			if (attentionData.isAttentionBill) {
				return attentionData.isAttentionBill;
			}
			boolean is = false;
			try {
				if (billNo != null && attentionData.getBillNo() != null) {
					is = attentionData.getBillNo().equals(billNo);
				}
			} catch (Throwable e) {
				CCLog.e(e);
			}
			attentionData.isAttentionBill = is;
			if (is) {
				attentionData.aid = attId;
			}
			return attentionData.isAttentionBill;
		}

		/**
		 * Box-number version of the same sticky pattern.
		 */
		public boolean isAttentionBox(AttentionData attentionData) {
			if (attentionData.isAttentionBox) {
				return attentionData.isAttentionBox;
			}
			boolean is = false;
			try {
				if (boxNo != null && attentionData.getBoxNo() != null) {
					is = attentionData.getBoxNo().equals(boxNo);
				}
			} catch (Throwable e) {
				CCLog.e(e);
			}
			attentionData.isAttentionBox = is;
			if (is) {
				attentionData.aid = attId;
			}
			return attentionData.isAttentionBox;
		}

		/**
		 * Ship and voyage must match first, then bill and box narrow the result. A bill or box
		 * check is skipped, not failed, when either side is null. Example: ship and voyage match,
		 * billNo is "B1" and the item's bill is null, so is stays true; box "C1" against "C2" then
		 * turns it false.
		 */
		public boolean isAttentionAll(AttentionData attentionData) {
			if (attentionData.isAttentionAll) {
				return attentionData.isAttentionAll;
			}
			boolean is = false;
			try {
				if (shipNo != null && voyage != null && attentionData.getShipName() != null && attentionData.getShipNo() != null) {
					if (attentionData.getShipName().equals(shipNo) && attentionData.getShipNo().equals(voyage)) {
						is = true;
					} else {
						is = false;
					}
				}
				if (is) {
					if (billNo != null && attentionData.getBillNo() != null) {
						is = attentionData.getBillNo().equals(billNo);
					}
				}
				if (is) {
					if (boxNo != null && attentionData.getBoxNo() != null) {
						is = attentionData.getBoxNo().equals(boxNo);
					}
				}
			} catch (Throwable e) {
				CCLog.e(e);
			}
			attentionData.isAttentionAll = is;
			if (is) {
				attentionData.aid = attId;
			}
			return attentionData.isAttentionAll;
		}

	}


	/* -----------------------------------Model之关注之最新更新Detail------------------------------------- */
	public static final class Detail {
		public String shipChiName;
		public String shipEngName;
		public String voyage;
		public String beginTime;
		public String endTime;
		public String tradeCo;

		@Override
		public String toString() {
			return "Detail [shipChiName=" + shipChiName + ", shipEngName=" + shipEngName + ", voyage=" + voyage + ", beginTime=" + beginTime + ", endTime=" + endTime + ", tradeCo="
					+ tradeCo + "]";
		}

	}

	/* -----------------------------------Respone之响应体------------------------------------- */
	public static class Respone {
		public int result;	// 1成功
		public String msg;
		/**
		 * Set only by Respone1.init; it stays null on the failure and error paths.
		 */
		public List<Data> data2;

		public boolean isOK() {
			return result == 1;
		}

	}

	public static final class Respone1 extends Respone {

		public List<Data> data;

		public void init() {
			data2 = data;
		}

		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}

	}

	/**
	 * The class is private, but callers receive it typed as Respone and find the failure text in
	 * msg.
	 */
	private static final class Respone2 extends Respone {

		public String data;

		public void init() {
			msg = data;
		}

		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}

	}

	public static interface Callback {

		public void callback(Respone respone);

	}

}
