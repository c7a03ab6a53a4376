/* Stand-in for DFS (Documentum Foundation Services) data model: the credentials of one repository in a service context. */
package com.emc.documentum.fs.datamodel.core.context;

import java.io.Serializable;

public class RepositoryIdentity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String repositoryName;
    private String userName;
    private String password;
    private String domain;

    public String getRepositoryName() {
        return repositoryName;
    }

    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
