/* Stand-in for the D2 core library: a row of a creation configuration: the values of its levels and what a document
   created with them gets (type, property page, O2 and lifecycle configurations, start version, inherited attributes,
   default values, workflow). */
package com.emc.d2.api.config.create;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class D2CreateValueConfig {
    private final List<String> m_dictionaryValues;
    /** type, property config, O2 config, start version, attribute inheritance, lifecycle, default value, workflow */
    private final String[] m_fields;

    D2CreateValueConfig(List<String> dictionaryValues, String... fields) {
        m_dictionaryValues = Collections.unmodifiableList(dictionaryValues);
        m_fields = fields;
    }

    /** The value of each level ("" where the row has none). */
    public List<String> getDictionaryValues() {
        return m_dictionaryValues;
    }

    public String getTypeName() {
        return m_fields[0];
    }

    public String getPropertyConfig() {
        return m_fields[1];
    }

    public String getO2Config() {
        return m_fields[2];
    }

    public String getStartVersion() {
        return m_fields[3];
    }

    public String getAttrInheritance() {
        return m_fields[4];
    }

    public String getLifecycle() {
        return m_fields[5];
    }

    public String getDefaultValue() {
        return m_fields[6];
    }

    public String getWorkflow() {
        return m_fields[7];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof D2CreateValueConfig && m_dictionaryValues.equals(((D2CreateValueConfig) o).m_dictionaryValues)
                && Arrays.equals(m_fields, ((D2CreateValueConfig) o).m_fields);
    }

    @Override
    public int hashCode() {
        return m_dictionaryValues.hashCode() * 31 + Arrays.hashCode(m_fields);
    }
}
