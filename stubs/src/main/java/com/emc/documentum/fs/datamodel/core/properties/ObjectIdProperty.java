/* Stand-in for DFS (Documentum Foundation Services) data model: an object id property. */
package com.emc.documentum.fs.datamodel.core.properties;

import com.emc.documentum.fs.datamodel.core.ObjectId;

public class ObjectIdProperty extends Property {
    private static final long serialVersionUID = 1L;
    private final ObjectId value;

    public ObjectIdProperty(String name, ObjectId value) {
        super(name);
        this.value = value;
    }

    public ObjectId getValue() {
        return value;
    }

    @Override
    public String getValueAsString() {
        return value == null ? null : value.getId();
    }
}
