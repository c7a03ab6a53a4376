/* Stand-in for DFS (Documentum Foundation Services) data model: a boolean property. */
package com.emc.documentum.fs.datamodel.core.properties;

public class BooleanProperty extends Property {
    private static final long serialVersionUID = 1L;
    private final boolean value;

    public BooleanProperty(String name, boolean value) {
        super(name);
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public String getValueAsString() {
        return Boolean.toString(value);
    }
}
