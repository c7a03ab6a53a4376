/* Stand-in for the C6 common library: string helpers (DQL quoting, split/join, replace, HTML clean-up, Java names). */
package com.emc.common.java.utils;

import java.util.ArrayList;
import java.util.List;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** Doubles single quotes so that the value can be put between quotes in a DQL statement. */
    public static String escapeQuote(String value) {
        return value == null ? null : replaceAll(value, "'", "''");
    }

    /** Literal (non regex) replacement of every occurrence of from by to. */
    public static String replaceAll(String value, String from, String to) {
        if (value == null || from == null || from.length() == 0) {
            return value;
        }
        String replacement = to == null ? "" : to;
        StringBuilder sb = new StringBuilder(value.length());
        int start = 0;
        int pos;
        while ((pos = value.indexOf(from, start)) != -1) {
            sb.append(value, start, pos).append(replacement);
            start = pos + from.length();
        }
        return sb.append(value.substring(start)).toString();
    }

    public static String replaceCharByAnother(String value, String from, String to) {
        return replaceAll(value, from, to);
    }

    /** Splits on a literal separator; null or "" give an empty (mutable) list, empty tokens are kept. */
    public static List<String> split(String value, String separator) {
        List<String> result = new ArrayList<String>();
        if (isNullOrEmpty(value)) {
            return result;
        }
        if (isNullOrEmpty(separator)) {
            result.add(value);
            return result;
        }
        int start = 0;
        int pos;
        while ((pos = value.indexOf(separator, start)) != -1) {
            result.add(value.substring(start, pos));
            start = pos + separator.length();
        }
        result.add(value.substring(start));
        return result;
    }

    public static List<String> split(String value, char separator) {
        return split(value, String.valueOf(separator));
    }

    public static String removeCRLF(String value) {
        return value == null ? null : value.replace("\r", "").replace("\n", "");
    }

    /** Removes HTML tags and the characters that could open a new tag or close an attribute. */
    public static String removeHTML(String value) {
        if (value == null) {
            return null;
        }
        return value.replaceAll("(?s)<[^>]*>", "").replace("<", "").replace(">", "").replace("\"", "");
    }

    public static String replaceByHtmlCharacters(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** "node_inbox_tasks" -> "NodeInboxTasks", "dmc_room" -> "DmcRoom", "Folder" -> "Folder". */
    public static String getJavaName(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        boolean upper = true;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '_' || c == '-' || c == ' ' || c == '.') {
                upper = true;
            } else if (Character.isJavaIdentifierPart(c)) {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }
}
