/* Stand-in for the D2 core library: the data that $-values are resolved from: named values, a session and an object
   (a repository object or a query result row). A default value, when set, stands for the $-values that cannot be
   resolved (else they stay as written). */
package com.emc.d2.api.dollaritem;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class D2DollarDataResolver {
    private final Map<String, Object> m_values = new LinkedHashMap<String, Object>();
    private IDfSession m_session;
    private IDfTypedObject m_object;
    private String m_defaultValue;

    public D2DollarDataResolver() {
    }

    public D2DollarDataResolver(IDfSession session) {
        m_session = session;
    }

    public D2DollarDataResolver(IDfSession session, IDfPersistentObject object) {
        this(session, (IDfTypedObject) object);
    }

    public D2DollarDataResolver(IDfSession session, IDfTypedObject object) {
        m_session = session;
        m_object = object;
    }

    /** The object whose attributes resolve the $-values (its session too, when the resolver has none). */
    public void put(IDfSysObject object) {
        m_object = object;
        if (m_session == null && object != null) {
            m_session = object.getSession();
        }
    }

    public void put(String name, String value) {
        m_values.put(name, value);
    }

    /** The value of the $-values that cannot be resolved (null: they stay as written). */
    public void setDefaultValue(String defaultValue) {
        m_defaultValue = defaultValue;
    }

    String getDefaultValue() {
        return m_defaultValue;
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
        List<String> values = getAttributeValues(attrName);
        if (values == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            result.append(i == 0 ? "" : ", ").append(values.get(i));
        }
        return result.toString();
    }

    private List<String> getAttributeValues(String attrName) throws DfException {
        if (m_object == null || !m_object.hasAttr(attrName)) {
            return null;
        }
        int count = m_object.getValueCount(attrName);
        List<String> result = new ArrayList<String>(count);
        for (int i = 0; i < count; i++) {
            result.add(m_object.getRepeatingString(attrName, i));
        }
        return result;
    }

    /** The values of a name: the named value (a collection or array gives its items), else the attribute of the
        object; null when neither is known. */
    List<String> getValues(String name) throws DfException {
        if (!m_values.containsKey(name)) {
            return getAttributeValues(name);
        }
        Object value = m_values.get(name);
        if (value == null) {
            return null;
        }
        Collection<?> items = value instanceof Collection<?> ? (Collection<?>) value
            : value instanceof Object[] ? Arrays.asList((Object[]) value) : null;
        List<String> result = new ArrayList<String>();
        if (items == null) {
            result.add(String.valueOf(value));
        } else {
            for (Object item : items) {
                result.add(item == null ? "" : String.valueOf(item));
            }
        }
        return result;
    }
}
