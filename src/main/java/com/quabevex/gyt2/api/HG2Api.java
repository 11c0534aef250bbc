/*
 * Fetches the node data for one cargo record. api sends the form id, ship name, voyage, bill and
 * container id as JSON on a pool thread and returns a Respone on the UI thread. The reply is read
 * first as the base Respone to test result. It is then read as Respone1 with a Data object on
 * success, or as Respone2 with a text message on failure, and init copies that into data2 or msg.
 * Data carries the Node list plus the ship, voyage and bill values that the AttentionData getters
 * expose.
 */
package com.quabevex.gyt2.api;

import com.google.gson.Gson;
import com.quabevex.gyt2.util.CCApp;
import com.cc.push.util.CCHandler;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.CCThreadPool;

import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class HG2Api {
	public static final String URL = "/app/passNodeData.html";
	
	public static class Respone {
		public int result;
		public String msg;
		
		public int currentPage;
		public int totalPage;
		
		public boolean isOK() {
			return result == 1;
		}
		/**
		 * Pages remain while currentPage is below totalPage, e.g. 2 of 5 gives true; the defaults
		 * 0 and 0 give false.
		 */
		public boolean hasMore() {
			return currentPage<totalPage;
		}
		
		public Data data2;
	}
	public static final class Respone1 extends Respone {
		public Data data;
		public void init() {
			data2 = data;
		}
		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}
	}
	/**
	 * On failure the server sends data as a string, so it gets its own subclass and init moves it
	 * into msg.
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
		public String formId;// 报文编码
		public String voyageNo;// 航次
		public String nowNode;// 当前节点
		public String transportName;// 船名
		public String billNo;// 提单号
		public String[] contaIds;// 箱号
		public Node[] nodes;// 节点
		@Override
		public String getShipName() {
			return transportName;
		}

		@Override
		public String getShipNo() {
			return voyageNo;
		}

		@Override
		public String getBillNo() {
			return billNo;
		}

		/**
		 * A record lists its boxes in contaIds rather than holding one box number, so this getter
		 * returns the empty string.
		 */
		@Override
		public String getBoxNo() {
			return "";
		}
		/**
		 * Marks this record when both its ship name and its voyage equal the given record's. A
		 * null transportName or voyageNo here, or a null argument, throws inside the try; the
		 * error is logged and isAttentionBill keeps its old value.
		 */
		public void attentionBill(Data data) {
			try {
				isAttentionBill = transportName.equals(data.transportName) && voyageNo.equals(data.voyageNo);
			} catch (Throwable e) {
				CCLog.e(e);
			}
		}
		@Override
		public String toString() {
			return "Data [formId=" + formId + ", voyageNo=" + voyageNo
					+ ", nowNode=" + nowNode + ", transportName="
					+ transportName + ", billNo=" + billNo + ", contaIds="
					+ Arrays.toString(contaIds) + ", nodes="
					+ Arrays.toString(nodes) + "]";
		}
	}
	/**
	 * One step in the record's progress, with its name, code and time as text from the server.
	 */
	public static class Node {
		public String nodeName;// 节点名称
		public String nodeCode;// 节点编码
		public String nodeTime;// 时间
		@Override
		public String toString() {
			return "Node [nodeName=" + nodeName + ", nodeCode=" + nodeCode + ", nodeTime=" + nodeTime + "]";
		}
	}
	
	public void api(final String formId, final String transportName, final String voyageNo, final String billNo, final String contaId, final Callback callback) {
		CCThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String url = CCApp.SERVER_HOST + URL + "?token=" + CCApp.getToken();
					JSONObject json = new JSONObject();
					json.put("formId", formId);
					json.put("transportName", transportName);
					json.put("voyageNo", voyageNo);
					json.put("billNo", billNo);
					json.put("contaId", contaId);
					CCLog.i("param: "+ json.toString());
					StringEntity entity = new StringEntity(json.toString(),HTTP.UTF_8);
					entity.setContentType("application/json");
					HttpClient httpClient = CCApp.getDefaultHttpClient();
					HttpPost httpPost = new HttpPost(url);
					httpPost.setEntity(entity);
					HttpResponse response = httpClient.execute(httpPost);
					String result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					CCLog.i2("DONE: " + result);
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						Gson gson = new Gson();
						// The first parse reads only result, since mapping straight to Respone1
						// would fail when data is a string.
						Respone respone = gson.fromJson(result, Respone.class);
						if(respone.isOK()) {
							Respone1 r = gson.fromJson(result, Respone1.class);
							r.init();
							callback(r);
						} else {
							Respone2 r = gson.fromJson(result, Respone2.class);
							r.init();
							callback(r);
						}
					} else {
						callback(new Respone());
					}
				} catch (Throwable e) {
					// Any throwable is logged and turned into a default Respone with result 0, so
					// one callback still follows.
					CCLog.e(e);
					callback(new Respone());
				}
			}
			private void callback(final Respone r) {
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
