/* Stand-in for the Syncplicity connector: a publishing profile: its name and the rules choosing what is published
   (plain data). */
package com.emc.syncplicity.connector.model;

public class Profile {
    private String m_name;
    private final FilterRulesType m_filterRules = new FilterRulesType();

    public String getName() {
        return m_name;
    }

    public FilterRulesType getFilterRules() {
        return m_filterRules;
    }
}
