/* Stand-in for the D2 core library: a version filter of the folder contents (a d2_filter_config configuration). */
package com.emc.d2.api.config.modules.filter;

public class Filter {
    private final String m_name;

    Filter(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
