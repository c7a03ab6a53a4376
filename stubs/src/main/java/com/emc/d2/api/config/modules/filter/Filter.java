/* Stand-in for the D2 core library: a version filter of the folder contents (a d2_filter_config configuration): the
   type of the objects it shows ("" or dm_sysobject: any), the DQL condition they match ("" none) and whether all the
   versions are shown. */
package com.emc.d2.api.config.modules.filter;

public class Filter {
    private final String m_name;
    private final String m_typeName;
    private final String m_dqlFilter;
    private final boolean m_allVersions;

    Filter(String name) {
        this(name, "", "", false);
    }

    Filter(String name, String typeName, String dqlFilter, boolean allVersions) {
        m_name = name;
        m_typeName = typeName == null ? "" : typeName;
        m_dqlFilter = dqlFilter == null ? "" : dqlFilter;
        m_allVersions = allVersions;
    }

    public String getName() {
        return m_name;
    }

    public String getTypeName() {
        return m_typeName;
    }

    public String getDqlFilter() {
        return m_dqlFilter;
    }

    public boolean isAllVersions() {
        return m_allVersions;
    }
}
