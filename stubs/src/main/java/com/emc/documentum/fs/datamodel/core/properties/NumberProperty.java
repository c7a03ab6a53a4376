/* Stand-in for DFS (Documentum Foundation Services) data model: a number property (integer or double attribute). */
package com.emc.documentum.fs.datamodel.core.properties;

public class NumberProperty extends Property {
    private static final long serialVersionUID = 1L;
    private final Number value;

    public NumberProperty(String name, Number value) {
        super(name);
        this.value = value;
    }

    public Number getValue() {
        return value;
    }

    @Override
    public String getValueAsString() {
        return value == null ? null : value.toString();
    }
}
