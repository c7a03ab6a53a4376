/* Stand-in for the D2 core library: the data that $-values are resolved from: named values, a session and an object. */
package com.emc.d2.api.dollaritem;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.LinkedHashMap;
import java.util.Map;

public class D2DollarDataResolver {
    private final Map<String, Object> m_values = new LinkedHashMap<String, Object>();
    private IDfSession m_session;
    private IDfPersistentObject m_object;

    public D2DollarDataResolver() {
    }

    public D2DollarDataResolver(IDfSession session, IDfPersistentObject object) {
        m_session = session;
        m_object = object;
    }

    public void putAll(Map<String, ?> values) {
        m_values.putAll(values);
    }

    public boolean hasValue(String name) {
        return m_values.containsKey(name);
    }

    public Object getValue(String name) {
        return m_values.get(name);
    }

    public IDfSession getSession() {
        return m_session;
    }

    /** The value of an attribute of the object (repeating values joined by ", "), or null. */
    public String getAttributeValue(String attrName) throws DfException {
        if (m_object == null || !m_object.hasAttr(attrName)) {
            return null;
        }
        int count = m_object.getValueCount(attrName);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                result.append(", ");
            }
            result.append(m_object.getRepeatingString(attrName, i));
        }
        return result.toString();
    }
}
