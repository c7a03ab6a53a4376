/* Stand-in for the DFS (Documentum Foundation Services) runtime: gives the DFC session manager of the service context of
   the current call, with one identity per repository identity of that context. */
package com.emc.documentum.fs.rt.context;

import com.emc.documentum.fs.datamodel.core.context.RepositoryIdentity;
import com.emc.documentum.fs.rt.impl.ResourceLookupException;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfLoginInfo;

public final class DfcSessionManager {
    private DfcSessionManager() {
    }

    public static IDfSessionManager getSessionManager() throws ResourceLookupException {
        ContextFactory.LocalServiceContext context = ContextFactory.getCurrentContext();
        if (context == null) {
            throw new ResourceLookupException("No service context for the current thread");
        }
        synchronized (context) {
            IDfSessionManager manager = context.getSessionManager();
            if (manager == null) {
                try {
                    manager = DfClient.getLocalClient().newSessionManager();
                    for (RepositoryIdentity identity : context.getIdentities()) {
                        IDfLoginInfo loginInfo = new DfLoginInfo();
                        loginInfo.setUser(identity.getUserName());
                        loginInfo.setPassword(identity.getPassword());
                        if (identity.getDomain() != null) {
                            loginInfo.setDomain(identity.getDomain());
                        }
                        manager.setIdentity(identity.getRepositoryName(), loginInfo);
                    }
                    if (context.getLocale() != null) {
                        manager.setLocale(context.getLocale());
                    }
                } catch (DfException e) {
                    throw new ResourceLookupException("Cannot build the DFC session manager: " + e.getMessage(), e);
                }
                context.setSessionManager(manager);
            }
            return manager;
        }
    }
}
