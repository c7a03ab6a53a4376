/* Stand-in for DFS (Documentum Foundation Services) data model: names a repository object by id, path or DQL qualification.
   Bound to XML for the D2 API web service: <objectIdentity repositoryName=".."> holding <objectId><id>..</id></objectId>,
   <objectPath>..</objectPath> or <qualification>..</qualification>. */
package com.emc.documentum.fs.datamodel.core;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
public class ObjectIdentity<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    @XmlTransient
    private ObjectIdentityType type;
    @XmlTransient
    private T value;
    @XmlAttribute
    private String repositoryName;
    // the value as the XML reads and writes it (one of the three)
    private ObjectId objectId;
    private String objectPath;
    private String qualification;

    /** For the XML binding: the value comes from the element read. */
    ObjectIdentity() {
    }

    public ObjectIdentity(ObjectIdentityType type, T value, String repositoryName) {
        this.type = type;
        this.value = value;
        this.repositoryName = repositoryName;
        if (type == ObjectIdentityType.OBJECT_ID && value instanceof ObjectId) {
            objectId = (ObjectId) value;
        } else if (type == ObjectIdentityType.OBJECT_PATH && value != null) {
            objectPath = value.toString();
        } else if (type == ObjectIdentityType.QUALIFICATION && value != null) {
            qualification = value.toString();
        }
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
        if (type == null) {
            type = objectId != null ? ObjectIdentityType.OBJECT_ID : objectPath != null
                    ? ObjectIdentityType.OBJECT_PATH : qualification != null ? ObjectIdentityType.QUALIFICATION : null;
        }
        return type;
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        if (value == null) {
            Object read = objectId != null ? objectId : objectPath != null ? objectPath
                    : qualification != null ? new Qualification<Object>(qualification) : null;
            value = (T) read;
        }
        return value;
    }

    public String getValueAsString() {
        return getValue() == null ? null : getValue().toString();
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    @Override
    public String toString() {
        return getType() + ":" + getValue() + "@" + repositoryName;
    }
}
