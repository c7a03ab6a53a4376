/* Stand-in for DFS (Documentum Foundation Services) data model: the properties an operation returns (ALL when not set). */
package com.emc.documentum.fs.datamodel.core.profiles;

public class PropertyProfile extends Profile {
    private static final long serialVersionUID = 1L;
    private PropertyFilterMode filterMode = PropertyFilterMode.ALL;

    public PropertyFilterMode getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(PropertyFilterMode filterMode) {
        this.filterMode = filterMode == null ? PropertyFilterMode.ALL : filterMode;
    }
}
