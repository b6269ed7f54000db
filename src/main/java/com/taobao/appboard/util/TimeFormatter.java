/*
 * A fresh SimpleDateFormat per call means no formatter is shared between threads, and Locale.US
 * keeps the digits ASCII in every device language.
 */
package com.taobao.appboard.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /** "yyyy-MM-dd HH:mm:ss" in the default time zone: the form the CSV readers parse. */
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
