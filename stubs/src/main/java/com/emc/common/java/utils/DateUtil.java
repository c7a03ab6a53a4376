/* Stand-in for the C6 common library: date helpers (formatting with a given java.text.DateFormat). */
package com.emc.common.java.utils;

import java.text.DateFormat;
import java.util.Date;

public final class DateUtil {

    private DateUtil() {
    }

    /** The date written with the format ("" for a null date; the ISO form without format). */
    public static String toString(Date date, DateFormat format) {
        if (date == null) {
            return "";
        }
        if (format == null) {
            return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
        }
        synchronized (format) {
            return format.format(date);
        }
    }
}
