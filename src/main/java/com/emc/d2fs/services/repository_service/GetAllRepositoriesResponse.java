package com.emc.d2fs.services.repository_service;

import com.emc.d2fs.models.repository.Repository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of RepositoryService.getRepositories.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "repositories" })
@XmlRootElement(name = "getAllRepositoriesResponse")
public class GetAllRepositoriesResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/repository")
    protected List<Repository> repositories;

    public List<Repository> getRepositories() {
        if (repositories == null) {
            repositories = new ArrayList<Repository>();
        }
        return this.repositories;
    }
}
