package com.altevik.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Today's date as the search forms show it. */
public final class DateUtils {

	public static String format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** Today as yyyy-MM-dd, the form the date pickers read back. */
	public static String format() {
		return format("yyyy-MM-dd");
	}
}
