/* Stand-in for DFS (Documentum Foundation Services) data model: a string property. */
package com.emc.documentum.fs.datamodel.core.properties;

public class StringProperty extends Property {
    private static final long serialVersionUID = 1L;
    private final String value;

    public StringProperty(String name, String value) {
        super(name);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getValueAsString() {
        return value;
    }
}
