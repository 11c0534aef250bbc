/*
 * Holds form input for three AccountManager calls: register sends all four fields and uses the
 * phone as the user name too, resetPassword sends phone, code and password, and updateUserInfo
 * uses phone and email only.
 */
package com.altevik.net.model.request;

/** Register, reset password and profile update: phone, code, password, email. */
public class RegisterRequest {
	private String phone, veriCode, password, email;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVeriCode() {
		return veriCode;
	}

	public void setVeriCode(String veriCode) {
		this.veriCode = veriCode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
