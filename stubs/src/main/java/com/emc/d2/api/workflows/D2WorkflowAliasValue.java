/* Stand-in for the D2 core library: the value of a performer alias of a D2 workflow: the alias name, its input type
   (INPUT_TYPE_SINGLE: one performer, INPUT_TYPE_LIST: a list of performers) and the performer names chosen. */
package com.emc.d2.api.workflows;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class D2WorkflowAliasValue implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String INPUT_TYPE_SINGLE = "single";
    public static final String INPUT_TYPE_LIST = "list";

    private final String m_name;
    private final String m_inputType;
    private final List<String> m_values = new ArrayList<String>();

    /** inputType: INPUT_TYPE_SINGLE or INPUT_TYPE_LIST (null: single). */
    public D2WorkflowAliasValue(String name, List<String> values, String inputType) {
        m_name = name;
        m_inputType = inputType == null || inputType.length() == 0 ? INPUT_TYPE_SINGLE : inputType;
        setValue(values);
    }

    public String getName() {
        return m_name;
    }

    public String getInputType() {
        return m_inputType;
    }

    public boolean isSingleValue() {
        return INPUT_TYPE_SINGLE.equals(m_inputType);
    }

    public boolean isListValue() {
        return INPUT_TYPE_LIST.equals(m_inputType);
    }

    /** The (first) value, or null when there is none. */
    public String getSingleValue() {
        return m_values.isEmpty() ? null : m_values.get(0);
    }

    /** The values (a copy). */
    public List<String> getListValues() {
        return new ArrayList<String>(m_values);
    }

    public String getStringValues(String separator) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < m_values.size(); i++) {
            result.append(i == 0 ? "" : separator).append(m_values.get(i));
        }
        return result.toString();
    }

    /** Replaces the values by the single value. */
    public void setValue(String value) {
        m_values.clear();
        if (value != null && value.length() > 0) {
            m_values.add(value);
        }
    }

    /** Replaces the values (a single alias keeps the first one). */
    public void setValue(List<String> values) {
        m_values.clear();
        if (values != null) {
            for (String value : values) {
                if (value != null && value.length() > 0 && !m_values.contains(value)
                        && (!isSingleValue() || m_values.isEmpty())) {
                    m_values.add(value);
                }
            }
        }
    }

    /** Adds a value to a list alias (a single alias: replaces its value). */
    public void add(String value) {
        if (isSingleValue()) {
            setValue(value);
        } else if (value != null && value.length() > 0 && !m_values.contains(value)) {
            m_values.add(value);
        }
    }

    public void remove(String value) {
        m_values.remove(value);
    }

    public boolean contains(String value) {
        return m_values.contains(value);
    }

    @Override
    public String toString() {
        return m_name + "(" + m_inputType + ")=" + m_values;
    }
}
