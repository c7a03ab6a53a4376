package com.emc.d2fs.models.archive_info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An archived version of a document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "archive_info", propOrder = {
    "versions"
})
public class ArchiveInfo implements Serializable {

    private final static long serialVersionUID = 1L;
    protected List<String> versions;
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "creationDate")
    protected String creationDate;
    @XmlAttribute(name = "logEntry")
    protected String logEntry;

    /** Live list (no setter): add items with getVersions().add(item). */
    public List<String> getVersions() {
        if (versions == null) {
            versions = new ArrayList<String>();
        }
        return this.versions;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String value) {
        this.creationDate = value;
    }

    public String getLogEntry() {
        return logEntry;
    }

    public void setLogEntry(String value) {
        this.logEntry = value;
    }

}
