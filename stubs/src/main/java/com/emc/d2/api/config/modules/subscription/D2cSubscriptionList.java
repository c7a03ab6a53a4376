/* Stand-in for the D2 core library: the subscriptions of a user (names of the subscription configurations). */
package com.emc.d2.api.config.modules.subscription;

import java.util.ArrayList;
import java.util.List;

public class D2cSubscriptionList {
    private final List<String> m_configNames;

    D2cSubscriptionList(List<String> configNames) {
        m_configNames = configNames;
    }

    public boolean contains(String configName) {
        return m_configNames.contains(configName);
    }

    /** The configuration names (a new list). */
    public List<String> getConfigNames() {
        return new ArrayList<String>(m_configNames);
    }
}
