/*
 * Sends the current user's id and a new push type as JSON to the modifyPushType endpoint on a pool
 * thread, then delivers the parsed reply on the UI thread. Unlike the list APIs, the reply is
 * parsed once, straight into Respone, since only result is read. A non-200 status or a throw
 * yields an empty Respone with result 0.
 */
package com.quabevex.gyt2.api;

import com.google.gson.Gson;
import com.quabevex.gyt2.util.CCApp;
import com.cc.push.util.CCHandler;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.CCThreadPool;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class PushApi {

	public static final String URL = "/app/modifyPushType.html";

	public interface Callback {
		void callback(Respone respone);
	}

	public void api(final int pushType, final Callback callback) {
		CCThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String url = CCApp.SERVER_HOST + URL;
					JSONObject json = new JSONObject();
					// Both values are sent as JSON strings; for example, userId 42 is sent as
					// "42". If CCApp.getUser() returns null, the throw is caught and an empty
					// Respone is delivered.
					json.put("userId", "" + CCApp.getUser().userId);
					json.put("pushType", "" + pushType);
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

						callback(respone);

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

	public static class Respone {
		public int result;

		public boolean isOK() {
			return result == 1;
		}
	}

}
