/* Stand-in for DFC (Documentum Foundation Classes): named properties kept in insertion order. */
package com.seldevia.fc.common;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class DfProperties implements IDfProperties, Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<String, String> m_values = new LinkedHashMap<String, String>();

    public DfProperties() {
    }

    /** The names of the properties. */
    public IDfList getProperties() {
        DfList result = new DfList();
        for (String name : m_values.keySet()) {
            result.append(name);
        }
        return result;
    }

    public int getCount() {
        return m_values.size();
    }

    public void putString(String name, String value) {
        m_values.put(name, value == null ? "" : value);
    }

    public boolean containsProperty(String name) {
        return m_values.containsKey(name);
    }

    public String getString(String name) {
        return m_values.get(name);
    }
}
