/* Stand-in for DFC (Documentum Foundation Classes): the local DFC client: creates session managers, knows the docbases. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IDfClient {
    IDfSessionManager newSessionManager() throws DfException;

    void setPrincipalSupport(DfDefaultPrincipalSupport principalSupport);

    String getDocbaseNameFromId(IDfId objectId) throws DfException;
}
