package com.altevik.util;

import com.quabevex.gyt2.api.LoginApi;
import com.quabevex.gyt2.util.CCApp;
import com.quabevex.gyt2.util.CCCache;

/**
 * The tab screens' login, kept where gyt2 keeps it (CCApp's token and user), so one login serves
 * both: logged in means a stored token, as gyt2's LoginActivity reads it.
 */
public final class UserSession {

	private static final String KEY_PUSH = "TAB_PUSH_OFF";

	public static boolean isLoggedIn() {
		String token = CCApp.getToken();
		return token != null && token.length() > 0;
	}

	/** false logs out (the token goes); true takes effect with the token given to setToken. */
	public static void setLoggedIn(boolean loggedIn) {
		if (!loggedIn) {
			CCApp.removeToken();
		}
	}

	public static String getToken() {
		return CCApp.getToken();
	}

	public static void setToken(String token) {
		CCApp.setToken(token);
	}

	private static LoginApi.Data user() {
		LoginApi.Data user = CCApp.getUser();
		return user != null ? user : new LoginApi.Data();
	}

	/** null while logged out. */
	public static String getUserId() {
		LoginApi.Data user = CCApp.getUser();
		return user == null || !isLoggedIn() ? null : String.valueOf(user.userId);
	}

	public static String getUserName() {
		return user().userName;
	}

	public static String getPhone() {
		return user().telPhone;
	}

	public static void setPhone(String phone) {
		LoginApi.Data user = user();
		user.telPhone = phone;
		CCApp.setUser(user);
	}

	public static String getEmail() {
		return user().email;
	}

	public static void setEmail(String email) {
		LoginApi.Data user = user();
		user.email = email;
		CCApp.setUser(user);
	}

	/** Forgets the user and the token. */
	public static void clearUserInfo() {
		CCApp.removeUser();
		CCApp.removeToken();
	}

	public static boolean isPushEnabled() {
		return !"1".equals(new CCCache().getString(KEY_PUSH));
	}

	public static void setPushEnabled(boolean enabled) {
		new CCCache().setString(enabled ? "0" : "1", KEY_PUSH);
	}
}
