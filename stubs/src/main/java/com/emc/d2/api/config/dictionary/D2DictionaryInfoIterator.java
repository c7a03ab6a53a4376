/* Stand-in for the D2 core library: walks the values of a dictionary (D2DictionaryInfoMap) in order: next() gives the
   label of the next value, getValue() that value and getLabel() its label. */
package com.emc.d2.api.config.dictionary;

import java.util.List;
import java.util.NoSuchElementException;

public class D2DictionaryInfoIterator {
    private final List<D2DictionaryInfoValue> m_values;
    private int m_index = -1;

    D2DictionaryInfoIterator(List<D2DictionaryInfoValue> values) {
        m_values = values;
    }

    public boolean hasNext() {
        return m_index + 1 < m_values.size();
    }

    public String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return m_values.get(++m_index).label();
    }

    /** The value whose label next() gave last. */
    public D2DictionaryInfoValue getValue() {
        if (m_index < 0) {
            throw new IllegalStateException("next() was not called");
        }
        return m_values.get(m_index);
    }

    /** The label of the value next() gave last. */
    public D2DictionaryInfoLabel getLabel() {
        return new D2DictionaryInfoLabel(getValue().label());
    }
}
