/* Stand-in for DFC (Documentum Foundation Classes): the local client (one per JVM) over the in-memory docbases. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public class DfClient implements IDfClient {
    private static final DfClient s_localClient = new DfClient();

    private volatile DfDefaultPrincipalSupport m_principalSupport;

    protected DfClient() {
    }

    public static IDfClient getLocalClient() throws DfException {
        return s_localClient;
    }

    static DfClient localClient() {
        return s_localClient;
    }

    public IDfSessionManager newSessionManager() throws DfException {
        return new DfSessionManager();
    }

    public void setPrincipalSupport(DfDefaultPrincipalSupport principalSupport) {
        m_principalSupport = principalSupport;
    }

    public DfDefaultPrincipalSupport getPrincipalSupport() {
        return m_principalSupport;
    }

    /** The docbase whose id is inside the object id (hex characters 3 to 8). */
    public String getDocbaseNameFromId(IDfId objectId) throws DfException {
        DfRepository repository = DfRepository.byObjectId(objectId);
        if (repository == null) {
            throw new DfException("DM_API_E_BADID", "No docbase is known for the object id " + objectId, null, null);
        }
        return repository.name;
    }
}
