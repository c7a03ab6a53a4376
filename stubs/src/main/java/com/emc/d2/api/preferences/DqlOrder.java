/* Stand-in for the D2 core library: a sort order of a DQL query (attribute and direction), written into the
   ORDER BY clauses of the D2FS queries. */
package com.emc.d2.api.preferences;

public class DqlOrder {
    private final String m_attrName;
    private final String m_direction;

    public DqlOrder(String attrName, String direction) {
        m_attrName = attrName;
        m_direction = direction;
    }

    public String getAttrName() {
        return m_attrName;
    }

    /** Asc or Desc. */
    public String getDirection() {
        return m_direction;
    }

    @Override
    public String toString() {
        return m_direction == null || m_direction.length() == 0 ? m_attrName : m_attrName + " " + m_direction.toLowerCase();
    }
}
