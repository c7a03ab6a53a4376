/* Stand-in for DFC (Documentum Foundation Classes): a typed value (boolean, int, string, id, time, double) with conversions. */
package com.seldevia.fc.common;

import java.io.Serializable;

public class DfValue implements IDfValue, Serializable {
    private static final long serialVersionUID = 1L;

    private final Object m_value;
    private final int m_dataType;

    public DfValue(String value) {
        this(value, DF_STRING);
    }

    public DfValue(Object value, int dataType) {
        m_value = value;
        m_dataType = dataType;
    }

    /** Wraps a stored value (Boolean, Integer, String, IDfId, IDfTime, Double). */
    public static DfValue of(Object value) {
        int type = value instanceof Boolean ? DF_BOOLEAN : value instanceof Integer ? DF_INTEGER
            : value instanceof IDfId ? DF_ID : value instanceof IDfTime ? DF_TIME : value instanceof Double ? DF_DOUBLE
            : DF_STRING;
        return new DfValue(value, type);
    }

    /** The value as stored, converted to the given data type. */
    public Object toType(int dataType) {
        switch (dataType) {
            case DF_BOOLEAN:
                return asBoolean();
            case DF_INTEGER:
                return asInteger();
            case DF_ID:
                return asId();
            case DF_TIME:
                return asTime();
            case DF_DOUBLE:
                return asDouble();
            default:
                return asString();
        }
    }

    public Object getObject() {
        return m_value;
    }

    public int getDataType() {
        return m_dataType;
    }

    public String asString() {
        if (m_value == null) {
            return m_dataType == DF_TIME ? "nulldate" : m_dataType == DF_ID ? DfId.DF_NULLID_STR : "";
        }
        if (m_value instanceof IDfTime) {
            IDfTime time = (IDfTime) m_value;
            return time.isNullDate() ? "nulldate" : time.asString(time.getPattern());
        }
        if (m_value instanceof Double) {
            double d = (Double) m_value;
            return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        return m_value.toString();
    }

    public boolean asBoolean() {
        if (m_value instanceof Boolean) {
            return (Boolean) m_value;
        }
        if (m_value instanceof Number) {
            return ((Number) m_value).doubleValue() != 0;
        }
        return m_value != null && DfUtil.toBoolean(m_value.toString());
    }

    public int asInteger() {
        if (m_value instanceof Number) {
            return ((Number) m_value).intValue();
        }
        if (m_value instanceof Boolean) {
            return ((Boolean) m_value) ? 1 : 0;
        }
        try {
            return m_value == null ? 0 : (int) Double.parseDouble(m_value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double asDouble() {
        if (m_value instanceof Number) {
            return ((Number) m_value).doubleValue();
        }
        try {
            return m_value == null ? 0 : Double.parseDouble(m_value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public IDfTime asTime() {
        if (m_value instanceof IDfTime) {
            return (IDfTime) m_value;
        }
        return m_value == null ? DfTime.DF_NULLDATE : new DfTime(m_value.toString());
    }

    public IDfId asId() {
        if (m_value instanceof IDfId) {
            return (IDfId) m_value;
        }
        return m_value == null ? DfId.DF_NULLID : new DfId(m_value.toString());
    }

    @Override
    public String toString() {
        return asString();
    }
}
