/*
 * Runs one of three manifest list queries on a pool thread and delivers the result on the UI
 * thread, with the query chosen by a button id. btn1 and btn2 post transport name, voyage, bill
 * and equipment id to the preplan and imported endpoints, while btn3 posts the same Param values
 * under the clean-pool endpoint's own field names. A successful reply is reparsed as Respone11
 * with Data11 rows or Respone13 with Data13 rows, and each row is passed to
 * MainAttentionItem.isAttention with the kind matching its endpoint. Failure replies become
 * Respone2 with the server text in msg; a non-200 status or any thrown error yields an empty
 * Respone.
 */
package com.quabevex.gyt2.api;

import com.google.gson.Gson;
import com.altevik.R;
import com.quabevex.gyt2.activity.Manifest2Activity;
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

public final class Manifest2Api {

	public interface Callback {
		void callback(Respone respone);
	}

	public void api(final Manifest2Activity.Param param, final int type, final Callback callback) {
		CCThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					// Filled by the switch from URL1, URL2 or URL3; the token is appended after
					// the switch for all three.
					String URL = "";
					switch (type) {
					case R.id.btn1:
						URL = URL1;
						json.put("transportname", param.transportname);
						json.put("voyageno", param.voyageno);
						json.put("billno", param.billno);
						json.put("equimentid", param.equimentid);
						break;
					case R.id.btn2:
						URL = URL2;
						json.put("transportname", param.transportname);
						json.put("voyageno", param.voyageno);
						json.put("billno", param.billno);
						json.put("equimentid", param.equimentid);
						break;
					// The clean-pool endpoint takes the keys vesse, voyage, blno and szctnno, so
					// the same four Param values are renamed here; for example, param.billno is
					// sent as blno.
					case R.id.btn3:
						URL = URL3;
						json.put("vesse", param.transportname);
						json.put("voyage", param.voyageno);
						json.put("blno", param.billno);
						json.put("szctnno", param.equimentid);
						break;
					}
					String url = CCApp.SERVER_HOST + URL + "?token=" + CCApp.getToken();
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

						// Success is read from the base Respone first; the reparse class depends
						// on type, because btn1/btn2 rows and btn3 rows have different shapes.
						if (respone.isOK()) {
							switch (type) {
							case R.id.btn1:
							case R.id.btn2:
								Respone11 rs1 = gson.fromJson(resultStr, Respone11.class);
								rs1.init();
								// Both btn1 and btn2 rows are Data11, so the attention kind is
								// chosen per row from type: PREPLAN for btn1, IMPORTED for btn2. A
								// null data list or a throw here reaches the outer catch, and an
								// empty Respone is delivered instead of rs1.
								for (Data d : rs1.data) {
									if (type == R.id.btn1) {
										MainAttentionItem.isAttention(d, AttentionListApi.PREPLAN);
									} else {
										MainAttentionItem.isAttention(d, AttentionListApi.IMPORTED);
									}
								}
								callback(rs1);
								break;
							case R.id.btn3:
								Respone13 rs3 = gson.fromJson(resultStr, Respone13.class);
								rs3.init();
								for (Data d : rs3.data) {
									MainAttentionItem.isAttention(d, AttentionListApi.CLEANPOOL);
								}
								callback(rs3);
								break;
							}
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

	public static final String URL1 = "/app/preplanList.html";
	public static final String URL2 = "/app/importedList.html";
	public static final String URL3 = "/app/cleanPoolList.html";

	/**
	 * This is the common row type for both list shapes. Its attention hooks do nothing, so rows
	 * react only where a subclass overrides a hook, as Data11 and Data13 do for attentionBill.
	 */
	public static class Data extends AttentionData {
		 public void attentionBill(Data param) {}
		 public void attention(Data param) {}
		 public void attentionBox(Data param) {}
	}

	public static final class Data11 extends Data {
		public String id;
		public String transportname;
		public String voyageno;
		public String billno;
		public String grosswt;
		public String packno;
		public String ieflag;
		public String transportid;
		public String filename;
		public String equimentid;
		public String flag;
		public String sealid;
		public String dtinserttime;

		@Override
		public void attentionBill(Data param) {
			// Once set, the flag stays true, because later calls test only while it is false; a
			// row can therefore match any one of several params. A null billno throws, is logged
			// and leaves the flag false.
			if (!isAttentionBill) {
				try {
					isAttentionBill = billno.equals(param.getBillNo());
				} catch (Throwable e) {
					CCLog.e(e);
				}
			}
		}

		@Override
		public String toString() {
			return "Data11 [id=" + id + ", transportname=" + transportname + ", voyageno=" + voyageno + ", billno="
					+ billno + ", grosswt=" + grosswt + ", packno=" + packno + ", ieflag=" + ieflag + ", transportid="
					+ transportid + ", filename=" + filename + ", equimentid=" + equimentid + ", flag=" + flag
					+ ", sealid=" + sealid + ", dtinserttime=" + dtinserttime + "]";
		}

		/**
		 * These getters expose the Data11 columns under the shared AttentionData names:
		 * transportname as ship name, voyageno as ship number, billno as bill and equimentid as
		 * box.
		 */
		@Override
		public String getShipName() {
			return transportname;
		}

		@Override
		public String getShipNo() {
			return voyageno;
		}

		@Override
		public String getBillNo() {
			return billno;
		}

		@Override
		public String getBoxNo() {
			return equimentid;
		}

	}

	public static final class Data13 extends Data {

		public String vesselcode;
		public String vessel;
		public String voyage;
		public String sendercode;
		public String sender;
		public String blno;
		public String districtcode;
		public String loadingport;
		public String mainname;
		public String packnum;
		public String ownername;
		public String szctnno;
		public String szctnsize;
		public String szsealno;
		public String szctntype;
		public String fctnweight;

		@Override
		public void attentionBill(Data param) {
			if (!isAttentionBill) {
				try {
					// Compares this row's blno with the param's bill number through getBillNo, so
					// a Data11 param is matched by its billno. The same sticky-true rule and null
					// handling apply as in Data11.
					isAttentionBill = blno.equals(param.getBillNo());
				} catch (Throwable e) {
					CCLog.e(e);
				}
			}
		}

		@Override
		public String toString() {
			return "Data13 [vesselcode=" + vesselcode + ", vessel=" + vessel + ", voyage=" + voyage + ", sendercode="
					+ sendercode + ", sender=" + sender + ", blno=" + blno + ", districtcode=" + districtcode
					+ ", loadingport=" + loadingport + ", mainname=" + mainname + ", packnum=" + packnum
					+ ", ownername=" + ownername + ", szctnno=" + szctnno + ", szctnsize=" + szctnsize + ", szsealno="
					+ szsealno + ", szctntype=" + szctntype + ", fctnweight=" + fctnweight + "]";
		}

		@Override
		public String getShipName() {
			return vessel;
		}

		@Override
		public String getShipNo() {
			return voyage;
		}

		@Override
		public String getBillNo() {
			return blno;
		}

		@Override
		public String getBoxNo() {
			return szctnno;
		}

	}

	public static class Respone  {
		public int result;
		public int currentPage;
		public int totalPage;
		public String msg;
		/**
		 * The wildcard type lets Respone11 and Respone13 both store their row lists here; callers
		 * can read rows through this field but cannot add to the list.
		 */
		public List<? extends Data>  data2 ;

		public boolean isOK() {
			return result == 1;
		}
		/**
		 * True while pages remain, for example currentPage 2 of totalPage 3. When both are 0, as
		 * in an empty Respone, it is false.
		 */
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

	public final static class Respone11 extends Respone {

		public List<Data11> data;

		public void init() {
			data2 = data;
		}

		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}
	}

	public final static class Respone13 extends Respone {

		public List<Data13> data;

		public void init() {
			data2 = data;
		}

		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}
	}

}
