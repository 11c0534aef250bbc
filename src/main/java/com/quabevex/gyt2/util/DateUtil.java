package com.quabevex.gyt2.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class DateUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** 6-20 letters or digits. */
    private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9]{6,20}$");

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isPWD(String pwd) {
        return pwd != null && PWD.matcher(pwd).matches();
    }

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm"; any other text is returned as it is.
     */
    public String toDate(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(time.trim())));
        } catch (Throwable e) {
            return time;
        }
    }
}
