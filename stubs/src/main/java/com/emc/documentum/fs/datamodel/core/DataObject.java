/* Stand-in for DFS (Documentum Foundation Services) data model: an object exchanged with a service: its identity, its
   type name, its properties and its contents. */
package com.emc.documentum.fs.datamodel.core;

import com.emc.documentum.fs.datamodel.core.content.Content;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private final ObjectIdentity<?> identity;
    private final String type;
    private PropertySet properties = new PropertySet();
    private List<Content> contents = new ArrayList<Content>();

    public DataObject(ObjectIdentity<?> identity) {
        this(identity, null);
    }

    public DataObject(ObjectIdentity<?> identity, String type) {
        this.identity = identity;
        this.type = type;
    }

    public ObjectIdentity<?> getIdentity() {
        return identity;
    }

    /** The repository type name of the object (null when not given). */
    public String getType() {
        return type;
    }

    public PropertySet getProperties() {
        return properties;
    }

    public void setProperties(PropertySet properties) {
        this.properties = properties;
    }

    /** The contents (the live list). */
    public List<Content> getContents() {
        return contents;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents == null ? new ArrayList<Content>() : contents;
    }
}
