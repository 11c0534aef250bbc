/*
 * Runs one of three paged list searches and hands the parsed page to a Callback. api() picks the
 * path from type and posts the ship, voyage, bill, container and date filters as JSON, together
 * with a nested page number. The reply is parsed first as Respone to read result, then as the list
 * class for that path, or as Respone2 for a failure text. Each list class maps its own JSON field
 * names onto the common getters of AttentionData. Every item is passed to
 * MainAttentionItem.isAttention before the result is posted through CCHandler.handlerOnUIThread.
 */
package com.quabevex.gyt2.api;

import com.google.gson.Gson;
import com.altevik.R;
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

public final class Book2Api {

	public static final String	URL1	= "/app/foreignTradeList.html";
	public static final String	URL2	= "/app/internalPlanList.html";
	public static final String	URL3	= "/app/costcobList.html";

	/**
	 * type is compared with R.id.btn1, btn2 and btn3, which pick both the path and the list class
	 * used to parse a successful reply. page becomes currentPage inside a nested page object.
	 */
	public void api(final int type,
			final String shipname,
			final String voyage,
			final String billNo,
			final String boxNo,
			final String startData,
			final String endData,
			final int page,
			final Callback callback) {
		CCThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					String URL = "";
					switch (type) {
					case R.id.btn1:
						URL = URL1;
						break;
					case R.id.btn2:
						URL = URL2;
						break;
					case R.id.btn3:
						URL = URL3;
						break;
					}
					// The token travels in the query string, while the filters travel in the JSON
					// body.
					String url = CCApp.SERVER_HOST + URL + "?token=" + CCApp.getToken();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("currentPage", page);
					JSONObject param = new JSONObject();
					// org.json drops a key whose value is null, so a null filter is left out of
					// the body rather than sent as null.
					param.put("shipChiName", shipname);
					param.put("voyage", voyage);
					param.put("billno", billNo);
					param.put("cntrno", boxNo);
					param.put("workStartDate", startData);
					param.put("workEndDate", endData);
					// Example: page 3 gives "page":{"currentPage":3} beside the flat filter keys.
					param.put("page", jsonObject);
					CCLog.i("param: " + param.toString());
					StringEntity se = new StringEntity(param.toString(), "UTF-8");
					se.setContentType("application/json");
					HttpClient client = CCApp.getDefaultHttpClient();
					HttpPost post = new HttpPost(url);
					post.setEntity(se);
					HttpResponse httpResp = client.execute(post);
					String respStr = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
					CCLog.i2("DONE: " + respStr);
					if (httpResp.getStatusLine().getStatusCode() == 200) {
						Gson gson = new Gson();
						// The reply is parsed twice because data is an array on success but a
						// string on failure.
						Respone respone = gson.fromJson(respStr, Respone.class);
						if (respone.isOK()) {
							switch (type) {
							case R.id.btn1:
								Respone11 respone1 = gson.fromJson(respStr, Respone11.class);
								respone1.init();
								// This runs on the worker before the callback is posted, so items
								// reach the caller already passed through
								// MainAttentionItem.isAttention. A reply without a data array
								// makes the loop throw, which ends in the catch with a bare
								// Respone.
								for (Data data : respone1.data) {
									MainAttentionItem.isAttention(data, 2);
								}
								callback(respone1);
								break;
							case R.id.btn2:
								Respone12 respone2 = gson.fromJson(respStr, Respone12.class);
								respone2.init();
								for (Data data : respone2.data) {
									MainAttentionItem.isAttention(data, 2);
								}
								callback(respone2);
								break;
							case R.id.btn3:
								Respone13 respone3 = gson.fromJson(respStr, Respone13.class);
								respone3.init();
								for (Data data : respone3.data) {
									MainAttentionItem.isAttention(data, 2);
								}
								callback(respone3);
								break;
							}
						} else {
							Respone2 respone2 = gson.fromJson(respStr, Respone2.class);
							respone2.init();
							callback(respone2);
						}
					} else {
						// A bare Respone has result, totalPage and currentPage at 0 and a null
						// data2, so isOK() and hasMore() are both false.
						callback(new Respone());
					}
				} catch (Throwable e) {
					CCLog.e(e);
					callback(new Respone());
				}
			}

			private void callback(final Respone respone) {
				// With no callback the page is parsed and then discarded.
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

	/* -----------------------------------Model之数据------------------------------------- */
	public static class Data extends AttentionData {

		/**
		 * These default to no-ops. Data11, Data12 and Data13 each override all three to compare
		 * their own fields with another item's common getters.
		 */
		public void attention(Data data2){}
		
		public void attentionBill(Data data2){}
		
		public void attentionBox(Data data2){}
		
	}

	/* -----------------------------------foreignTradeList（1）------------------------------------- */
	public static final class Data11 extends Data {
		
		/**
		 * These four getters expose this reply's fields (shipEngName, voyage, billNo, cntrNo)
		 * under the names that AttentionData-based matching reads.
		 */
		@Override
		public String getShipName() {
			return shipEngName;
		}

		@Override
		public String getShipNo() {
			return voyage;
		}

		@Override
		public String getBillNo() {
			return billNo;
		}

		@Override
		public String getBoxNo() {
			return cntrNo;
		}

		public String id;
		public String shipEngName;
		public String voyage;
		public String billNo;
		public String cntrNo;
		public String cntrSize;
		public String cntrState;
		public String sealNo;
		public String gateMark;
		/**
		 * weight is parsed as an int, so a non-numeric weight in any item makes Gson throw, and
		 * the whole page ends as a bare Respone.
		 */
		public int weight;
		public String workDate;
		public String periodCo;

		@Override
		public String toString() {
			return "Data [id=" + id + ", shipEngName=" + shipEngName + ", voyage=" + voyage + ", billNo=" + billNo + ", cntrNo=" + cntrNo + ", cntrSize=" + cntrSize + ", cntrState="
					+ cntrState + ", sealNo=" + sealNo + ", gateMark=" + gateMark + ", weight=" + weight + ", workDate=" + workDate + ", periodCo=" + periodCo + ", isAttention=" + isAttention
					+ "]";
		}

		/**
		 * The flag is sticky: once true it is not rechecked. It matches when this ship name and
		 * voyage equal the other item's getters. A null field on this side throws inside equals,
		 * is logged and leaves the flag false, while a null on the other side simply compares
		 * unequal.
		 */
		@Override
		public void attention(Data data2) {
			if (!isAttention) {
				try {
					isAttention = shipEngName.equals(data2.getShipName()) && voyage.equals(data2.getShipNo());
				} catch (Throwable e) {
					CCLog.e(e);
				}
			}
		}

		/**
		 * Bill-number version, with the same sticky flag and null behaviour.
		 */
		@Override
		public void attentionBill(Data data2) {
			if (!isAttentionBill) {
				try {
					isAttentionBill = billNo.equals(data2.getBillNo());
				} catch (Throwable e) {
					CCLog.e(e);
				}
			}
		}

		@Override
		public void attentionBox(Data data2) {
			if (!isAttentionBox) {
				try {
					isAttentionBox = cntrNo.equals(data2.getBoxNo());
				} catch (Throwable e) {
					CCLog.e(e);
				}
			}
		}

	}

	/* -----------------------------------internalPlanList（2）------------------------------------- */
	public static final class Data12 extends Data {

		/**
		 * In this reply the voyage is held in evoyage, and bill and box in lowercase billno and
		 * cntrno.
		 */
		@Override
		public String getShipName() {
			return shipengname;
		}

		@Override
		public String getShipNo() {
			return evoyage;
		}

		@Override
		public String getBillNo() {
			return billno;
		}

		@Override
		public String getBoxNo() {
			return cntrno;
		}

		public String id;
		public String shipengname;
		public String evoyage;
		public String workdate;
		public String ieco;
		public String tercode;
		public String periodco;
		public String truckno;
		public String billno;
		public String cntrno;
		public String cntrweight;
		public String cntrsize;
		public String cntrstate;
		public String recordstate;

		@Override
		public String toString() {
			return "Data12 [id=" + id + ", shipengname=" + shipengname + ", evoyage=" + evoyage + ", workdate=" + workdate + ", ieco=" + ieco + ", tercode=" + tercode + ", periodco="
					+ periodco + ", truckno=" + truckno + ", billno=" + billno + ", cntrno=" + cntrno + ", cntrweight=" + cntrweight + ", cntrsize=" + cntrsize + ", cntrstate=" + cntrstate
					+ ", recordstate=" + recordstate + "]";
		}

		/**
		 * Same comparison as Data11.attention, reading shipengname and evoyage.
		 */
		@Override
		public void attention(Data data2) {
			if (!isAttention) {
				try {
					isAttention = shipengname.equals(data2.getShipName()) && evoyage.equals(data2.getShipNo());
				} catch (Throwable e) {
					CCLog.e(e);
				}
			}
		}

		@Override
		public void attentionBill(Data data2) {
			if (!isAttentionBill) {
				try {
					isAttentionBill = billno.equals(data2.getBillNo());
				} catch (Throwable e) {
					CCLog.e(e);
				}
			}
		}

		@Override
		public void attentionBox(Data data2) {
			if (!isAttentionBox) {
				try {
					isAttentionBox = cntrno.equals(data2.getBoxNo());
				} catch (Throwable e) {
					CCLog.e(e);
				}
			}
		}

	}

	/* -----------------------------------costcobList（3）------------------------------------- */
	public static final class Data13 extends Data {

		/**
		 * Here the box number comes from ctnno, while ship, voyage and bill come from shipengname,
		 * voyage and billno.
		 */
		@Override
		public String getShipName() {
			return shipengname;
		}

		@Override
		public String getShipNo() {
			return voyage;
		}

		@Override
		public String getBillNo() {
			return billno;
		}

		@Override
		public String getBoxNo() {
			return ctnno;
		}

		public String id;
		public String shipengname;
		public String voyage;
		public String billno;
		public String ctnno;
		public String ctnsizetype;
		public String fullempty;
		public String truckno;
		public String arrivedate;
		public String periodco;
		public String szcharacter;
		public String inout1;
		public String sealno;
		public String tername;

		@Override
		public String toString() {
			return "Data13 [id=" + id + ", shipengname=" + shipengname + ", voyage=" + voyage + ", billno=" + billno + ", ctnno=" + ctnno + ", ctnsizetype=" + ctnsizetype + ", fullempty="
					+ fullempty + ", truckno=" + truckno + ", arrivedate=" + arrivedate + ", periodco=" + periodco + ", szcharacter=" + szcharacter + ", inout1=" + inout1 + ", sealno="
					+ sealno + ", tername=" + tername + "]";
		}

		/**
		 * Same sticky pattern over this reply's shipengname, voyage, billno and ctnno.
		 */
		@Override
		public void attention(Data data2) {
			if (!isAttention) {
				try {
					isAttention = shipengname.equals(data2.getShipName()) && voyage.equals(data2.getShipNo());
				} catch (Throwable e) {
					CCLog.e(e);
				}
			}
		}

		@Override
		public void attentionBill(Data data2) {
			if (!isAttentionBill) {
				try {
					isAttentionBill = billno.equals(data2.getBillNo());
				} catch (Throwable e) {
					CCLog.e(e);
				}
			}
		}

		@Override
		public void attentionBox(Data data2) {
			if (!isAttentionBox) {
				try {
					isAttentionBox = ctnno.equals(data2.getBoxNo());
				} catch (Throwable e) {
					CCLog.e(e);
				}
			}
		}

	}

	/* -----------------------------------Respone之响应体------------------------------------- */
	public static class Respone {
		public int result;
		public String msg;
		/**
		 * totalPage and currentPage are filled from the reply, but hasMore() does not read them.
		 */
		public int totalPage;
		public int currentPage;
		/**
		 * The wildcard type lets each of Respone11, Respone12 and Respone13 assign its own typed
		 * list here.
		 */
		public List<? extends Data> data2;

		public boolean isOK() {
			return result == 1;
		}

		/**
		 * More pages are assumed while the last page returned any items; an empty or missing list
		 * ends paging. Example: a page with 0 items gives false.
		 */
		public boolean hasMore() {
			return data2 != null && data2.size() > 0;
		}

	}

	private static final class Respone2 extends Respone {

		public String data;

		/**
		 * Moves the failure text from data to msg, which is the field callers read.
		 */
		public void init() {
			msg = data;
		}

		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}

	}

	public static final class Respone11 extends Respone {

		public List<Data11> data;

		/**
		 * Exposes the typed list through data2, so callers can page without knowing which of the
		 * three replies they got.
		 */
		public void init() {
			data2 = data;
		}

		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}

	}

	public static final class Respone12 extends Respone {

		public List<Data12> data;

		public void init() {
			data2 = data;
		}

		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}

	}

	public static final class Respone13 extends Respone {

		public List<Data13> data;

		public void init() {
			data2 = data;
		}

		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}

	}

	/**
	 * Receives either the parsed page or a bare Respone after a non-200 status or an error, so
	 * isOK() should be checked before data2 is read.
	 */
	public static interface Callback {

		public void callback(Respone respone);

	}

}
