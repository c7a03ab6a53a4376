/* Stand-in for the D2 core library: the values of a dictionary with their labels for one alias or locale, in the
   dictionary's order (its own order, or by label). */
package com.emc.d2.api.config.dictionary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class D2DictionaryInfoMap {
    private final List<D2DictionaryInfoValue> m_values;
    private final Map<String, D2DictionaryInfoValue> m_byName = new HashMap<String, D2DictionaryInfoValue>();

    D2DictionaryInfoMap(List<D2DictionaryInfoValue> values) {
        m_values = new ArrayList<D2DictionaryInfoValue>(values);
        for (D2DictionaryInfoValue value : values) {
            if (!m_byName.containsKey(value.getName())) {
                m_byName.put(value.getName(), value);
            }
        }
    }

    /** The label of the value of that name, or null when the dictionary has no such value. */
    public String getLabel(String name) {
        D2DictionaryInfoValue value = m_byName.get(name);
        return value == null ? null : value.label();
    }

    public D2DictionaryInfoIterator iterator() {
        return new D2DictionaryInfoIterator(m_values);
    }

    List<D2DictionaryInfoValue> values() {
        return m_values;
    }
}
