/*
 * Sends account and password as JSON to the loginUser endpoint on a pool thread and delivers the
 * parsed result on the UI thread. The reply is read as the base Respone first. Result 0 is
 * reparsed as Respone1, whose string data becomes msg, and any other result as Respone2, whose
 * Data object becomes user. A non-200 status or a thrown error yields an empty Respone.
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

public final class LoginApi {

	public static final String URL = "/app/loginUser.html";

	public interface Callback {
		void callback(Respone respone);
	}

	public void api(final String userAccount, final String userPassword, final Callback callback) {
		CCThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// No token query is added here, unlike the list endpoints; the reply's Data
					// carries the loginToken and token fields.
					String url = CCApp.SERVER_HOST + URL;
					JSONObject json = new JSONObject();
					json.put("userAccount", userAccount);
					json.put("userPassword", userPassword);
					// the password stays out of the log
					CCLog.i("param: userAccount=" + userAccount);

					StringEntity se = new StringEntity(json.toString(), "UTF-8");
					se.setContentType("application/json");

					HttpClient httpClient = CCApp.getDefaultHttpClient();
					HttpPost httpPost = new HttpPost(url);
					httpPost.setEntity(se);
					HttpResponse response = httpClient.execute(httpPost);
					String resultStr = EntityUtils.toString(response.getEntity(), "UTF-8");
					// the response carries login tokens, so its body is not logged
					CCLog.i2("DONE");

					if (response.getStatusLine().getStatusCode() == 200) {

						Gson gson = new Gson();
						Respone respone = gson.fromJson(resultStr, Respone.class);

						// Result 0 is treated as a failure carrying a text message; every other
						// value, including 1, which isOK() accepts, is read as a user record.
						if (respone.result == 0) {
							Respone1 rs = gson.fromJson(resultStr, Respone1.class);
							rs.init();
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

			// Hands the reply to the UI thread; with a null callback the outcome is discarded.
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

	public static final class Data {
		public int userId;
		public String userName;
		public String telPhone;
		public String email;
		public String regTime;
		public String loginToken;
		public String token;
		public int pushType;

		@Override
		public String toString() {
			return "Data [userId=" + userId + ", userName=" + userName + ", telPhone=" + telPhone + ", email=" + email
					+ ", regTime=" + regTime + ", loginToken=" + loginToken + ", token=" + token + ", pushType="
					+ pushType + "]";
		}
	}

	public static class Respone  {
		public int result;
		public String msg;
		/**
		 * Filled only by Respone2.init(); it stays null for failure replies and for the empty
		 * Respone sent on errors.
		 */
		public Data user;

		public boolean isOK() {
			return result == 1;
		}
	}

	private final static class Respone1 extends Respone {

		public String data;

		public void init() {
			msg = data;
		}

		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}
	}

	private final static class Respone2 extends Respone {

		public Data data;

		/**
		 * Copies the parsed user into the base field so callers holding a plain Respone can read
		 * it.
		 */
		public void init() {
			user = data;
		}

		@Override
		public String toString() {
			return "Respone [result=" + result + ", data=" + data + "]";
		}
	}

}
