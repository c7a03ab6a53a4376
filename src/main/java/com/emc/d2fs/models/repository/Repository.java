package com.emc.d2fs.models.repository;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A Documentum repository.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "repository")
public class Repository implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "repositoryName")
    protected String repositoryName;
    @XmlAttribute(name = "repositoryType")
    protected String repositoryType;
    @XmlAttribute(name = "docbaseDescription")
    protected String docbaseDescription;
    @XmlAttribute(name = "serverName")
    protected String serverName;
    @XmlAttribute(name = "serverVersion")
    protected String serverVersion;
    @XmlAttribute(name = "hideDomain")
    protected boolean hideDomain;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    public void setRepositoryName(String value) {
        this.repositoryName = value;
    }

    public String getRepositoryType() {
        return repositoryType;
    }

    public void setRepositoryType(String value) {
        this.repositoryType = value;
    }

    public String getDocbaseDescription() {
        return docbaseDescription;
    }

    public void setDocbaseDescription(String value) {
        this.docbaseDescription = value;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String value) {
        this.serverName = value;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String value) {
        this.serverVersion = value;
    }

    public boolean isHideDomain() {
        return hideDomain;
    }

    public void setHideDomain(boolean value) {
        this.hideDomain = value;
    }

}
