/* Stand-in for DFC (Documentum Foundation Classes): a date-time value with its DFC pattern, possibly the null date. */
package com.seldevia.fc.common;

import java.util.Date;

public interface IDfTime {
    String DF_TIME_PATTERN_DEFAULT = "mm/dd/yyyy hh:mi:ss";

    Date getDate();

    boolean isNullDate();

    String getPattern();

    String asString(String pattern);

    int getYear();

    int getMonth();

    int getDay();

    int compareTo(IDfTime other);
}
