/* Stand-in for DFC (Documentum Foundation Classes): an object id value ("0900000180000100": tag, docbase id, serial). */
package com.seldevia.fc.common;

import java.io.Serializable;

public class DfId implements IDfId, Serializable, Comparable<DfId> {
    private static final long serialVersionUID = 1L;

    public static final String DF_NULLID_STR = "0000000000000000";
    public static final IDfId DF_NULLID = new DfId(DF_NULLID_STR);

    private final String m_id;

    public DfId(String id) {
        m_id = id == null || id.trim().isEmpty() ? DF_NULLID_STR : id.trim();
    }

    public static boolean isObjectId(String id) {
        if (id == null || id.length() != 16 || DF_NULLID_STR.equals(id)) {
            return false;
        }
        for (int i = 0; i < 16; i++) {
            if (Character.digit(id.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    public String getId() {
        return m_id;
    }

    public boolean isNull() {
        return DF_NULLID_STR.equals(m_id);
    }

    public boolean isObjectId() {
        return isObjectId(m_id);
    }

    public int getTypePart() {
        return isObjectId() ? Integer.parseInt(m_id.substring(0, 2), 16) : 0;
    }

    @Override
    public String toString() {
        return m_id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IDfId && m_id.equalsIgnoreCase(((IDfId) o).getId());
    }

    @Override
    public int hashCode() {
        return m_id.toLowerCase().hashCode();
    }

    public int compareTo(DfId o) {
        return m_id.compareToIgnoreCase(o.m_id);
    }
}
