/* Stand-in for DFS (Documentum Foundation Services) data model: a repository object id as a value. */
package com.emc.documentum.fs.datamodel.core;

import java.io.Serializable;

public class ObjectId implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;

    public ObjectId() {
    }

    public ObjectId(String id) {
        this.id = id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectId && (id == null ? ((ObjectId) o).id == null : id.equals(((ObjectId) o).id));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
