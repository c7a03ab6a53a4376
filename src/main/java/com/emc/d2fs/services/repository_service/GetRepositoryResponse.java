package com.emc.d2fs.services.repository_service;

import com.emc.d2fs.models.repository.Repository;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of RepositoryService.getRepository.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "repository" })
@XmlRootElement(name = "getRepositoryResponse")
public class GetRepositoryResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/repository")
    protected Repository repository;

    public Repository getRepository() {
        return repository;
    }

    public void setRepository(Repository value) {
        this.repository = value;
    }
}
