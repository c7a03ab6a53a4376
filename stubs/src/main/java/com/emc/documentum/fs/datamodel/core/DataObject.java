/* Stand-in for DFS (Documentum Foundation Services) data model: an object exchanged with a service: its identity, its
   type name, its properties and its contents (bound to XML by its fields for the D2 API web service). */
package com.emc.documentum.fs.datamodel.core;

import com.emc.documentum.fs.datamodel.core.content.Content;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class DataObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private ObjectIdentity<?> identity;
    private String type;
    private PropertySet properties = new PropertySet();
    private List<Content> contents = new ArrayList<Content>();

    /** For the XML binding (the D2 API web service): the fields come from the elements read. */
    DataObject() {
    }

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
