package com.zennerix.newidea.component.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting in the default time zone.
 */
public class DateUtils {

    /**
     * Formats the date as yyyy-MM-dd HH:mm:ss.
     */
    public static String formatDateTime(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
