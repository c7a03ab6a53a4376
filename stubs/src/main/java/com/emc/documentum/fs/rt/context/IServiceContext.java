/* Stand-in for the DFS (Documentum Foundation Services) runtime: the context of service calls, holding the repository identities. */
package com.emc.documentum.fs.rt.context;

import com.emc.documentum.fs.datamodel.core.context.RepositoryIdentity;

public interface IServiceContext {
    void addIdentity(RepositoryIdentity identity);
}
