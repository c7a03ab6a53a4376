/* Stand-in for the C6 common library: list helpers (join, difference). */
package com.emc.common.java.utils;

import java.util.ArrayList;
import java.util.List;

public final class ArrayUtil {

    private ArrayUtil() {
    }

    public static String join(List<?> values, String separator) {
        if (values == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            Object value = values.get(i);
            sb.append(value == null ? "" : value.toString());
        }
        return sb.toString();
    }

    public static String join(List<?> values, char separator) {
        return join(values, String.valueOf(separator));
    }

    /** Returns a new list with the elements of values that are not in toRemove. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List removeAll(List values, List toRemove) {
        List result = values == null ? new ArrayList() : new ArrayList(values);
        if (toRemove != null) {
            result.removeAll(toRemove);
        }
        return result;
    }
}
