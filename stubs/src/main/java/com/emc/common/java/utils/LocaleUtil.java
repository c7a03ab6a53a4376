/* Stand-in for the C6 common library: locale parsing ("fr", "fr_FR", "en-US"). */
package com.emc.common.java.utils;

import java.util.Locale;

public final class LocaleUtil {

    private LocaleUtil() {
    }

    /** Parses a locale string; null or empty gives the JVM default locale. */
    public static Locale getLocale(String value) {
        if (value == null || value.trim().length() == 0) {
            return Locale.getDefault();
        }
        String[] parts = value.trim().replace('-', '_').split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0].toLowerCase(Locale.ENGLISH));
        }
        if (parts.length == 2) {
            return new Locale(parts[0].toLowerCase(Locale.ENGLISH), parts[1].toUpperCase(Locale.ENGLISH));
        }
        return new Locale(parts[0].toLowerCase(Locale.ENGLISH), parts[1].toUpperCase(Locale.ENGLISH), parts[2]);
    }
}
