/* Stand-in for the D2 core library: a value of a D2 dictionary as the dictionary cache gives it (name, state, label);
   it equals another such value of the same name, state and label, and the string of its name (taxonomy callers look
   their keys up that way). */
package com.emc.d2.api.config.dictionary;

public class D2DictionaryInfoValue {
    private final String m_name;
    private final boolean m_enabled;
    private final String m_label;

    public D2DictionaryInfoValue(String name, boolean enabled, String label) {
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

    @Override
    public boolean equals(Object o) {
        if (o instanceof String) {
            return o.equals(m_name);
        }
        if (!(o instanceof D2DictionaryInfoValue)) {
            return false;
        }
        D2DictionaryInfoValue other = (D2DictionaryInfoValue) o;
        return eq(m_name, other.m_name) && m_enabled == other.m_enabled && eq(m_label, other.m_label);
    }

    @Override
    public int hashCode() {
        return m_name == null ? 0 : m_name.hashCode();
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
