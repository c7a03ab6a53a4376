/* Stand-in for DFS (Documentum Foundation Services) data model: names a repository object by id, path or DQL qualification. */
package com.emc.documentum.fs.datamodel.core;

import java.io.Serializable;

public class ObjectIdentity<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private final ObjectIdentityType type;
    private final T value;
    private final String repositoryName;

    public ObjectIdentity(ObjectIdentityType type, T value, String repositoryName) {
        this.type = type;
        this.value = value;
        this.repositoryName = repositoryName;
    }

    /** The kind of identity follows the value: an ObjectId or a Qualification. */
    public ObjectIdentity(T value, String repositoryName) {
        this(typeOf(value), value, repositoryName);
    }

    private static ObjectIdentityType typeOf(Object value) {
        if (value instanceof ObjectId) {
            return ObjectIdentityType.OBJECT_ID;
        } else if (value instanceof Qualification<?>) {
            return ObjectIdentityType.QUALIFICATION;
        }
        throw new IllegalArgumentException("Not an object identity value: " + value);
    }

    public ObjectIdentityType getType() {
        return type;
    }

    public T getValue() {
        return value;
    }

    public String getValueAsString() {
        return value == null ? null : value.toString();
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    @Override
    public String toString() {
        return type + ":" + value + "@" + repositoryName;
    }
}
