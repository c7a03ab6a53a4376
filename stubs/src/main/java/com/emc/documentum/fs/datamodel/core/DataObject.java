/* Stand-in for DFS (Documentum Foundation Services) data model: an object exchanged with a service, known by its identity. */
package com.emc.documentum.fs.datamodel.core;

import java.io.Serializable;

public class DataObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private final ObjectIdentity<?> identity;

    public DataObject(ObjectIdentity<?> identity) {
        this.identity = identity;
    }

    public ObjectIdentity<?> getIdentity() {
        return identity;
    }
}
