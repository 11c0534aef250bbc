/*
 * Reads token, phone and email from LoginApi's user data. AccountManager creates it only after a
 * login answer that is OK and has a user.
 */
package com.altevik.net.model.result;

import com.quabevex.gyt2.api.LoginApi;

/** The logged-in user as LoginApi answers it. */
public class LoginResult {
	private final LoginApi.Data user;

	public LoginResult(LoginApi.Data user) {
		this.user = user;
	}

	public String getToken() {
		return user.token;
	}

	public String getPhone() {
		return user.telPhone;
	}

	public String getEmail() {
		return user.email;
	}
}
