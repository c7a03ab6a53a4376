/* Stand-in for DFC (Documentum Foundation Classes): small conversion helpers (ids, booleans, DQL quoting). */
package com.seldevia.fc.common;

public final class DfUtil {
    private DfUtil() {
    }

    public static IDfId toId(String id) {
        return new DfId(id);
    }

    public static boolean isObjectId(String id) {
        return DfId.isObjectId(id);
    }

    public static boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("t") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("y")
            || v.equals("1");
    }

    public static String toString(IDfId id) {
        return id == null ? DfId.DF_NULLID_STR : id.getId();
    }

    /** Doubles the single quotes so that the value can be put between quotes in a DQL statement. */
    public static String escapeQuotedString(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
