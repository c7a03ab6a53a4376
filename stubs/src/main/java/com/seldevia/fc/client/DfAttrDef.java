/* Stand-in for DFC (Documentum Foundation Classes), internal: the definition of an attribute (of a type or of a query column). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.IDfAttr;

import java.util.Locale;

final class DfAttrDef implements IDfAttr {
    private final String m_name;
    private final int m_dataType;
    private final boolean m_repeating;
    private final int m_length;

    DfAttrDef(String name, int dataType, boolean repeating, int length) {
        m_name = name.toLowerCase(Locale.ROOT);
        m_dataType = dataType;
        m_repeating = repeating;
        m_length = length;
    }

    static int parseType(String type) {
        String t = type == null ? "string" : type.trim().toLowerCase(Locale.ROOT);
        if (t.equals("boolean") || t.equals("bool")) {
            return DF_BOOLEAN;
        } else if (t.equals("int") || t.equals("integer")) {
            return DF_INTEGER;
        } else if (t.equals("id")) {
            return DF_ID;
        } else if (t.equals("time") || t.equals("date")) {
            return DF_TIME;
        } else if (t.equals("double") || t.equals("float")) {
            return DF_DOUBLE;
        }
        return DF_STRING;
    }

    static String typeName(int type) {
        String[] names = {"boolean", "int", "string", "id", "time", "double", "undefined"};
        return type >= 0 && type < names.length ? names[type] : "undefined";
    }

    public String getName() {
        return m_name;
    }

    public int getDataType() {
        return m_dataType;
    }

    public boolean isRepeating() {
        return m_repeating;
    }

    public int getLength() {
        return m_length;
    }

    @Override
    public String toString() {
        return m_name + " " + typeName(m_dataType) + (m_repeating ? " repeating" : "");
    }
}
