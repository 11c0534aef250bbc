/*
 * Looks up container tracking for one shipment. api sends the ship, voyage, bill and box numbers
 * from a Box2Activity.Param as JSON on a pool thread, then hands a Respone to the Callback on the
 * UI thread. Gson reads the reply twice: first into the base Respone to check result, then into
 * the subclass whose data field fits that outcome. On success that is Respone11 with a Data1
 * object; otherwise it is Respone2 with a text message. Each init copies data into the shared base
 * field, data2 or msg, so callers can read any outcome through Respone.
 */
package com.quabevex.gyt2.api;

import com.google.gson.Gson;
import com.altevik.R;
import com.quabevex.gyt2.activity.Box2Activity;
import com.quabevex.gyt2.activity.view.MainAttentionItem;
import com.quabevex.gyt2.util.CCApp;
import com.cc.push.util.CCHandler;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.CCThreadPool;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class Box2Api {
	public static final String URL = "/app/tracking.html";
	
	/**
	 * Common reply shape. A fresh instance has result 0, so isOK is false, and it also serves as
	 * the failure reply for transport errors and non-200 statuses.
	 */
	public static class Respone {
		public int result;
		public String msg;
		
		public int currentPage;
		public int totalPage;
		
		public boolean isOK() {
			return result == 1;
		}
		/**
		 * True while pages remain, e.g. currentPage 1 of totalPage 3; with both at the default 0
		 * it is false.
		 */
		public boolean hasMore() {
			return currentPage<totalPage;
		}
		
		/**
		 * Holds the parsed record once a subclass's init has run; it stays null on failure
		 * replies.
		 */
		public Data data2;
	}
	public static final class Respone11 extends Respone {
		public Data1 data;
		public void init() {
			data2 = data;
		}
		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}
	}
	public static final class Respone12 extends Respone {
		public Data2 data;
		public void init() {
			data2 = data;
		}
		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}
	}
	/**
	 * Failure reply, where the server sends data as a string; init moves it into msg so the UI can
	 * show it through the base type.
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
	
	public static class Data extends AttentionData {
	}
	/**
	 * The field names follow the request's JSON keys. The getters map shipNo to getShipName and
	 * voyage to getShipNo, so shared code reading AttentionData gets these values.
	 */
	public static final class Data1 extends Data {
		public String gtId;
		public String shipNo; //船名
		public String voyage; //航次
		public String billNo; //提单号
		public String billNo2;//提单号2
		public String boxNo; //箱号
		public String gtType; //柜型 I：进口O：出口
		
		public String imports;
		public String shipPort;
		public String wharfUnloading;
		public String ngtcPass;
		public String customPass;
		public String boxOut;
		public String boxIn;
		public String wharfOut;
		public String advance;
		public String cyIn;
		public String arrived;
		public String wharfIn;
		public String wharfLoading;
		@Override
		public String getShipName() {
			return shipNo;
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
			return boxNo;
		}
		@Override
		public String toString() {
			return "Data1 [gtId=" + gtId + ", shipNo=" + shipNo
					+ ", voyage=" + voyage + ", billNo=" + billNo
					+ ", billNo2=" + billNo2 + ", boxNo=" + boxNo
					+ ", gtType=" + gtType + ", imports=" + imports
					+ ", shipPort=" + shipPort + ", wharfUnloading="
					+ wharfUnloading + ", ngtcPass=" + ngtcPass + ", customPass="
					+ customPass + ", boxOut=" + boxOut + ", boxIn=" + boxIn
					+ ", wharfOut=" + wharfOut + ", advance=" + advance
					+ ", cyIn=" + cyIn + ", arrived=" + arrived
					+ ", wharfIn=" + wharfIn + ", wharfLoading="
					+ wharfLoading + "]";
		}
	}
	/**
	 * Same role as Data1 with different server keys: cm, hc, ztdh and xh feed the ship name,
	 * voyage, bill and box getters.
	 */
	public static final class Data2 extends Data {
		public String xh; //箱号
		public String hgfx;
		public String ftdh;
		public String mtzc;
		public String cblg;
		public String ztdh; //提单号
		public String mdjm;
		public String gjfx;
		
		public String cm; //船名
		public String hc; //航次
		
		public String cbdg;
		public String ypcdsc;
		
		public String dcjm;
		public String ydbg;
		@Override
		public String getShipName() {
			return cm;
		}

		@Override
		public String getShipNo() {
			return hc;
		}

		@Override
		public String getBillNo() {
			return ztdh;
		}

		@Override
		public String getBoxNo() {
			return xh;
		}
		@Override
		public String toString() {
			return "Data2 [xh=" + xh + ", hgfx=" + hgfx
					+ ", ftdh=" + ftdh + ", mtzc=" + mtzc
					+ ", cblg=" + cblg + ", ztdh=" + ztdh
					+ ", mdjm=" + mdjm + ", gjfx=" + gjfx
					+ ", cm=" + cm + ", hc=" + hc
					+ ", cbdg=" + cbdg + ", ypcdsc=" + ypcdsc
					+ ", dcjm=" + dcjm + ", ydbg=" + ydbg + "]";
		}
	}
	
	//type=R.id.in/R.id.out
	public void api(final Box2Activity.Param param, final int type, final Callback callback) {
		// All network work runs on the pool thread. The caller returns at once and learns the
		// outcome only through the callback.
		CCThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("shipNo", param.shipNo);
					json.put("voyage", param.voyage);
					json.put("billNo", param.billNo);
					json.put("billNo2", param.billNo2);
					json.put("boxNo", param.boxNo);
					// Any type other than R.id.in is sent as an export, "O".
					if(type == R.id.in) { //进口
						json.put("gtType", "I");
					} else { //出口
						json.put("gtType", "O");
					}
					// The session token goes in the query string, not in the JSON body.
					String url = CCApp.SERVER_HOST + URL + "?token=" + CCApp.getToken();
					CCLog.i("param: " + json.toString());
					StringEntity entity = new StringEntity(json.toString(),HTTP.UTF_8);
					entity.setContentType("application/json");
					HttpClient httpClient = CCApp.getDefaultHttpClient();
					HttpPost httpPost = new HttpPost(url);
					httpPost.setEntity(entity);
					HttpResponse response = httpClient.execute(httpPost);
					String result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					CCLog.i2("DONE: " + result);
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						final Gson gson = new Gson();
						// This first pass reads only result. Mapping straight to Respone11 would
						// make Gson fail when a failure reply carries data as a string instead of
						// an object.
						final Box2Api.Respone respone = gson.fromJson(result, Box2Api.Respone.class);
						if(respone.isOK()) {
							final Box2Api.Respone11 r = gson.fromJson(result, Box2Api.Respone11.class);
							r.init();
							if(type == R.id.in) { //进口
								// Import results are passed with TRACKING1 and export results with
								// TRACKING2, before the UI sees the reply.
								MainAttentionItem.isAttention(r.data, AttentionListApi.TRACKING1);
							} else { //出口
								MainAttentionItem.isAttention(r.data, AttentionListApi.TRACKING2);
							}
							callback(r);
						} else {
							final Respone2 r = gson.fromJson(result, Respone2.class);
							r.init();
							callback(r);
						}
					} else {
						callback(new Respone());
					}
				} catch (Throwable e) {
					// Throwable is caught so any failure, parse errors included, still ends in one
					// callback with a default Respone.
					CCLog.e(e);
					callback(new Respone());
				}
			}
			private void callback(final Respone r) {
				// A null callback makes the request fire-and-forget, and the reply is dropped.
				if(callback != null) {
					CCHandler.handlerOnUIThread(new Runnable() {
						@Override
						public void run() {
							callback.callback(r);
						}
					});
				}
			}
		});
	}
	
	public interface Callback {
		public void callback(Respone respone);
	}
}
