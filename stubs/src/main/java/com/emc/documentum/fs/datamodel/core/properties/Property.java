/* Stand-in for DFS (Documentum Foundation Services) data model: a named property of a data object (an attribute value). */
package com.emc.documentum.fs.datamodel.core.properties;

import java.io.Serializable;

public abstract class Property implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The value as text (null when the property has no value). */
    public abstract String getValueAsString();

    @Override
    public String toString() {
        return name + "=" + getValueAsString();
    }
}
