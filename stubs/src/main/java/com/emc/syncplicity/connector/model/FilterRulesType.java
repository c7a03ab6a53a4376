/* Stand-in for the Syncplicity connector: the filter rules of a publishing profile (plain data). */
package com.emc.syncplicity.connector.model;

public class FilterRulesType {
    private final DctmFilterRuleType m_dctmFilterRules = new DctmFilterRuleType();

    public DctmFilterRuleType getDctmFilterRules() {
        return m_dctmFilterRules;
    }
}
