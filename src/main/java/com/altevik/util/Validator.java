/*
 * Validates user input: a phone passes only as 11 digits led by 1, null fails, and email checks
 * are handed to DateUtil.isEmail.
 */
package com.altevik.util;

import com.quabevex.gyt2.util.DateUtil;

import java.util.regex.Pattern;

public final class Validator {

	/** A mainland mobile number: 11 digits starting with 1. */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	public static boolean isPhoneNumber(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean isEmail(String email) {
		return DateUtil.isEmail(email);
	}
}
