/*
 * Downloads a set of images in two steps on a pool thread. One POST asks for the list of file
 * names, then each name is fetched by its own POST as Base64 text at a requested 800 by 480 size.
 * Each decoded Bitmap is added to a Respone3, and a copy of the growing list goes to the Callback
 * on the UI thread, so the caller sees one image, then two, then more as they arrive. If no image
 * is ever added, or anything fails before the loop, the callback gets one empty Respone3.
 */
package com.quabevex.gyt2.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.Gson;
import com.quabevex.gyt2.util.CCApp;
import com.cc.push.util.CCHandler;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.CCThreadPool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class ImgApi {
	public static final String URL = "/app/getImgPath.html";
	public static final String URL2 = "/app/getImg.html";
	
	public static final class Respone {
		public int result;
		public Data data;
		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}
	}
	public static final class Data {
		public int result;
		public List<String> nameList;
		@Override
		public String toString() {
			return "Data [result=" + result + ", nameList=" + nameList + "]";
		}
	}
	public static final class Respone2 {
		public int result;
		public String data;
		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}
	}
	
	/**
	 * Grows lazily: bitmaps stays null until the first add, which the request loop uses to tell
	 * that nothing was delivered.
	 */
	public static final class Respone3 {
		public void clear() {
			if(bitmaps != null) {
				bitmaps.clear();
			}
		}
		public void add(Bitmap b) {
			if(bitmaps == null) {
				bitmaps = new ArrayList<Bitmap>();
			}
			bitmaps.add(b);
		}
		public List<Bitmap> bitmaps;
	}
	
	//fileName 路径  w宽  h高
	public void api(final ImgApi.Callback callback) {
		CCThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String url = CCApp.SERVER_HOST + URL + "?token=" + CCApp.getToken();
					JSONObject json = new JSONObject();
					// the token is kept out of the log
					CCLog.i("ImgApi url: "+ URL);
					CCLog.i("param: "+ json.toString());
					StringEntity entity = new StringEntity(json.toString(),HTTP.UTF_8);
					entity.setContentType("application/json");
					HttpClient httpClient = CCApp.getDefaultHttpClient();
					HttpPost httpPost = new HttpPost(url);
					httpPost.setEntity(entity);
					HttpResponse response = httpClient.execute(httpPost);
					String result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					CCLog.i2("DONE: " + result);
					Gson gson = new Gson();
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						Respone r1 = gson.fromJson(result, Respone.class);
						// With no list there is nothing to fetch, so one empty reply is sent and
						// the loop is skipped.
						if(r1.data == null || r1.data.nameList == null) {
							callback(new Respone3());
							return;
						}
						Respone3 respone = new Respone3();
						for (int i = 0; i < r1.data.nameList.size(); i++) {
							// Each file has its own try, so a failed download or decode is logged
							// and the loop moves on to the next name.
							try {
								JSONObject json2 = new JSONObject();
								json2.put("fileName", r1.data.nameList.get(i));
								json2.put("w", "800");
								json2.put("h", "480");
								StringEntity entity2 = new StringEntity(json2.toString(),HTTP.UTF_8);
								entity2.setContentType("application/json");
								url = CCApp.SERVER_HOST + URL2 + "?token=" + CCApp.getToken();
								CCLog.i("ImgApi url: "+ URL2);
								httpPost = new HttpPost(url);
								httpPost.setEntity(entity2);
								HttpResponse response2 = httpClient.execute(httpPost);
								String result2 = EntityUtils.toString(response2.getEntity(), HTTP.UTF_8);
								CCLog.i2("DONE2: " + result2);
								Respone2 r = gson.fromJson(result2, Respone2.class);
								if(r.data != null) {
									byte[] bitmapArray = Base64.decode(r.data, Base64.DEFAULT);
									// Dropping the Base64 text before decoding lets it be
									// collected while the bitmap is allocated.
									r.data = null;
									BitmapFactory.Options options = new BitmapFactory.Options();
									try {
										System.gc();
										options.inSampleSize = 1;
										Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length, options);
										respone.add(bitmap);
										// A callback follows every added image, so when three
										// names all decode the UI gets lists of size 1, 2 and 3.
										callback(respone);
									} catch (Throwable e) {
										// retry at half size, e.g. after running out of memory
										try {
											// A sample size of 2 decodes half the width and half
											// the height, a quarter of the pixels: an 800x480
											// image decodes as 400x240.
											options.inSampleSize = 2;
											Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length, options);
											respone.add(bitmap);
											callback(respone);
										} catch (Throwable e2) {
											CCLog.e(e2);
										}
									}
								}
							} catch (Throwable e3) {
								CCLog.e(e3);
							}
						}
						// This sends the single empty reply only when not one bitmap was added;
						// otherwise the last per-image callback already carried the full list.
						if(respone.bitmaps == null) {
							callback(respone);
						}
					} else {
						callback(new Respone3());
					}
				} catch (Throwable e) {
					CCLog.e(e);
					callback(new Respone3());
				}
			}
			private void callback(final Respone3 r) {
				if(callback != null) {
					// the UI thread gets its own list: this thread goes on adding to r's
					final Respone3 r2 = new Respone3();
					if(r.bitmaps != null) {
						r2.bitmaps = new ArrayList<Bitmap>(r.bitmaps);
					}
					CCHandler.handlerOnUIThread(new Runnable() {
						@Override
						public void run() {
							callback.callback(r2);
						}
					});
				}
			}
		});
	}
	
	public interface Callback {
		public void callback(Respone3 respone);
	}
}
