package com.altevik.net;

import com.altevik.net.bean.request.AttentionRequest;
import com.altevik.net.bean.response.AttentionItem;
import com.altevik.net.bean.response.AttentionListResult;
import com.altevik.net.bean.response.BillInfo;
import com.altevik.net.model.request.LoginRequest;
import com.altevik.net.model.request.RegisterRequest;
import com.altevik.net.model.result.LoginResult;
import com.altevik.net.model.result.VersionInfo;
import com.altevik.util.UserSession;
import com.cc.push.util.CCHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quabevex.gyt2.api.AttentionAddApi;
import com.quabevex.gyt2.api.AttentionCancelApi;
import com.quabevex.gyt2.api.AttentionDetailApi;
import com.quabevex.gyt2.api.AttentionListApi;
import com.quabevex.gyt2.api.CodeApi;
import com.quabevex.gyt2.api.ForgotApi;
import com.quabevex.gyt2.api.LoginApi;
import com.quabevex.gyt2.api.RegisterApi;
import com.quabevex.gyt2.api.UserEditApi;
import com.quabevex.gyt2.util.CCApp;
import com.quabevex.gyt2.util.CCThreadPool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The tab screens' requests, made through gyt2's Api classes. Each answer goes to the NetCallback
 * that was set when the request was made, with the codes listed in NetCallback.
 */
public final class AccountManager {

	/** The text the screens know a lost login by; the backend answers it as result -1. */
	public static final String LOGIN_EXPIRED = "用户未登录，或者登录已失效";

	private static final AccountManager INSTANCE = new AccountManager();
	private NetCallback callback;
	private String userName;

	public static AccountManager getInstance() {
		return INSTANCE;
	}

	public void setNetCallback(NetCallback callback) {
		this.callback = callback;
	}

	/** The logged-in user's name, kept for the profile update (the tab screens have no name field). */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** The server's message, or LOGIN_EXPIRED for result -1. */
	public static String message(int result, String msg) {
		return result == -1 ? LOGIN_EXPIRED : msg;
	}

	private static void answer(NetCallback to, int code, Object result) {
		if (to != null) {
			to.netCallback(code, result);
		}
	}

	public void login(LoginRequest request) {
		final NetCallback to = callback;
		new LoginApi().api(request.getPhone(), request.getPassword(), new LoginApi.Callback() {
			public void callback(LoginApi.Respone r) {
				if (r.isOK() && r.user != null) {
					CCApp.setUser(r.user);
					userName = r.user.userName;
					answer(to, 105, new LoginResult(r.user));
				} else {
					answer(to, 106, r.msg);
				}
			}
		});
	}

	/** type "0" for registering, "1" for resetting the password. */
	public void sendVeriCode(String phone, String type) {
		final NetCallback to = callback;
		new CodeApi().api(phone, type, new CodeApi.Callback() {
			public void callback(CodeApi.Respone r) {
				answer(to, r.result == 1 ? 101 : 102, r.data);
			}
		});
	}

	/** The phone number is the new user's name too. */
	public void register(RegisterRequest request) {
		final NetCallback to = callback;
		new RegisterApi().api(request.getPhone(), request.getEmail(), request.getPhone(), request.getVeriCode(),
				request.getPassword(), new RegisterApi.Callback() {
					public void callback(RegisterApi.Respone r) {
						answer(to, r.result == 1 ? 103 : 104, r.data);
					}
				});
	}

	public void resetPassword(RegisterRequest request) {
		final NetCallback to = callback;
		new ForgotApi().api(request.getPhone(), request.getVeriCode(), request.getPassword(), new ForgotApi.Callback() {
			public void callback(ForgotApi.Respone r) {
				answer(to, r.result == 1 ? 137 : 138, r.data);
			}
		});
	}

	/** Phone and email of the logged-in user (token from CCApp), without a code; kept in the session once saved. */
	public void updateUserInfo(final RegisterRequest request) {
		final NetCallback to = callback;
		new UserEditApi().api(userName, request.getEmail(), request.getPhone(), "", new UserEditApi.Callback() {
			public void callback(UserEditApi.Respone r) {
				if (r.result == 1) {
					UserSession.setPhone(request.getPhone());
					UserSession.setEmail(request.getEmail());
				}
				answer(to, r.result == 1 ? 139 : 140, message(r.result, r.data));
			}
		});
	}

	/** 127 with a VersionInfo when the server has a newer version than versionCode, else 128 (message). */
	public void checkVersion(final int versionCode, final String token) {
		final NetCallback to = callback;
		CCThreadPool.execute(new Runnable() {
			public void run() {
				int code = 128;
				Object result = "检查更新失败";
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(CCApp.SERVER_HOST + "/app/checkVersion.html?token="
							+ token + "&versionCode=" + versionCode).openConnection();
					InputStream in = c.getInputStream();
					JsonObject json = new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), JsonObject.class);
					in.close();
					if (json.get("result").getAsInt() == 1 && json.has("data") && json.get("data").isJsonObject()) {
						VersionInfo v = new Gson().fromJson(json.get("data"), VersionInfo.class);
						v.url = v.url.startsWith("http") ? v.url : CCApp.SERVER_HOST + v.url;
						code = 127;
						result = v;
					} else if (json.has("data")) {
						result = message(json.get("result").getAsInt(), json.get("data").getAsString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int fc = code;
				final Object fr = result;
				CCHandler.handlerOnUIThread(new Runnable() {
					public void run() {
						answer(to, fc, fr);
					}
				});
			}
		});
	}

	/** 121 with the AttentionListResult (bills and boxes with their BillInfo), else 122 (message). */
	public void requestAttentionList(String userId) {
		final NetCallback to = callback;
		new AttentionListApi().api(r -> {
			if (!r.isOK() || r.data2 == null) {
				answer(to, 122, message(r.result, r.msg));
				return;
			}
			List<AttentionItem> items = new ArrayList<AttentionItem>();
			for (AttentionListApi.Data d : r.data2) {
				items.add(new AttentionItem(d));
			}
			attentionDetails(to, items, 0);
		});
	}

	/** Fills the BillInfo of the bills and boxes from index i on, one AttentionDetailApi call each, then answers 121. */
	private void attentionDetails(final NetCallback to, final List<AttentionItem> items, final int i) {
		if (i == items.size()) {
			answer(to, 121, new AttentionListResult(items));
			return;
		}
		final AttentionItem item = items.get(i);
		if (!"BILLNO".equals(item.getType()) && !"BOXNO".equals(item.getType())) {
			attentionDetails(to, items, i + 1);
			return;
		}
		new AttentionDetailApi().api(item.getId(), item.getType(), r -> {
			if (r.isOK() && r.data2 != null && r.data2.body instanceof AttentionDetailApi.Body1) {
				item.setBillInfo(new BillInfo((AttentionDetailApi.Body1) r.data2.body));
			}
			attentionDetails(to, items, i + 1);
		});
	}

	/** 117 with the new attention's id, else 118 (message). */
	public void addAttention(AttentionRequest request, String userId) {
		final NetCallback to = callback;
		new AttentionAddApi().api(request.shipName, request.voyage, request.billNo, request.boxNo, request.type, r -> {
			answer(to, r.isOK() ? 117 : 118, r.isOK() ? (Object) r.data2 : message(r.result, r.msg));
		});
	}

	/** 119, else 120 (message); the attention is known by its id alone. */
	public void cancelAttention(String attId, String userId) {
		final NetCallback to = callback;
		new AttentionCancelApi().api(attId, null, r -> {
			answer(to, r.isOK() ? 119 : 120, r.isOK() ? null : message(r.result, "取消关注失败"));
		});
	}
}
