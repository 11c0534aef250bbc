/*
 * Requests a verification code. It posts the phone number and code type as JSON to the code
 * endpoint on a pool thread, then passes the parsed Respone to the Callback on the UI thread.
 */
package com.quabevex.gyt2.api;

import com.google.gson.Gson;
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

public final class CodeApi {
	public static final String URL = "/app/getVeriCode.html";
	
	public static final class Respone {
		public int result; //1是成功，0是失败
		public String data;
		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}
	}
	
	public void api(final String telPhone, final String verCodeType, final Callback callback) {
		CCThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					// No token is appended, so this request does not depend on CCApp.getToken.
					String url = CCApp.SERVER_HOST + URL;
					JSONObject json = new JSONObject();
					json.put("telPhone", telPhone);
					json.put("verCodeType", verCodeType);
					CCLog.i("param: "+ json.toString());
					StringEntity entity = new StringEntity(json.toString(),HTTP.UTF_8);
					entity.setContentType("application/json");
					HttpClient httpClient = CCApp.getDefaultHttpClient();
					HttpPost httpPost = new HttpPost(url);
					httpPost.setEntity(entity);
					HttpResponse response = httpClient.execute(httpPost);
					String result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					CCLog.i2("DONE: " + result);
					// Only a 200 reply is parsed; any other status yields an empty Respone with
					// result 0.
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						Gson gson = new Gson();
						Respone respone = gson.fromJson(result, Respone.class);
						callback(respone);
					} else {
						callback(new Respone());
					}
				} catch (Throwable e) {
					// Any failure, including network and parse errors, is logged and reported as a
					// default Respone, so the caller always gets one callback.
					CCLog.e(e);
					callback(new Respone());
				}
			}
			private void callback(final Respone r) {
				// Delivery happens on the UI thread; a null callback drops the reply.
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
