/* Stand-in for DFC (Documentum Foundation Classes): the list implementation of IDfList, over an ArrayList. */
package com.seldevia.fc.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DfList implements IDfList, Serializable {
    private static final long serialVersionUID = 1L;

    private final List<Object> m_values = new ArrayList<Object>();

    public DfList() {
    }

    public int getCount() {
        return m_values.size();
    }

    public Object get(int index) {
        return m_values.get(index);
    }

    public String getString(int index) {
        Object value = m_values.get(index);
        return value == null ? null : value.toString();
    }

    public void append(Object value) {
        m_values.add(value);
    }

    public void insertAll(int index, IDfList list) {
        List<Object> values = new ArrayList<Object>();
        for (int i = 0; i < list.getCount(); i++) {
            values.add(list.get(i));
        }
        m_values.addAll(index, values);
    }

    @Override
    public String toString() {
        return m_values.toString();
    }
}
