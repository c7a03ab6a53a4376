/* Stand-in for the D2 core library: a value of a D2 dictionary as the dictionary cache gives it (name, state, label). */
package com.emc.d2.api.config.dictionary;

public class D2DictionaryInfoValue {
    private final String m_name;
    private final boolean m_enabled;
    private final String m_label;

    D2DictionaryInfoValue(String name, boolean enabled, String label) {
        m_name = name;
        m_enabled = enabled;
        m_label = label;
    }

    public String getName() {
        return m_name;
    }

    public boolean isEnabled() {
        return m_enabled;
    }

    String label() {
        return m_label;
    }
}
