/* Stand-in for the DFS (Documentum Foundation Services) runtime: the context of service calls: the repository
   identities, the locale of the sessions, and default profiles of the operations. */
package com.emc.documentum.fs.rt.context;

import com.emc.documentum.fs.datamodel.core.context.RepositoryIdentity;
import com.emc.documentum.fs.datamodel.core.profiles.Profile;

public interface IServiceContext {
    void addIdentity(RepositoryIdentity identity);

    /** The language of the sessions opened for the calls (e.g. "en"). */
    void setLocale(String locale);

    /** A default profile of the operations of the calls (replaces the one of the same class). */
    void setProfile(Profile profile);
}
