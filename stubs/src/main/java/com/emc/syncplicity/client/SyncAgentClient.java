/* Stand-in for the Syncplicity connector: the sync agent client of a repository. No Syncplicity sync agent runs with
   this application (the connector is an outside product and nothing is reached over the network), so every call
   reports that no sync agent is reachable. */
package com.emc.syncplicity.client;

import com.emc.syncplicity.connector.model.Profile;
import com.emc.syncplicity.connector.model.Profiles;
import com.emc.syncplicity.connector.model.Share;

public class SyncAgentClient implements ISyncAgentClient {
    private final String m_repository;

    public SyncAgentClient(String repository) {
        m_repository = repository;
    }

    public String getRepository() {
        return m_repository;
    }

    private SyncAgentClientException unreachable() {
        return new SyncAgentClientException("No Syncplicity sync agent is reachable for the repository " + m_repository);
    }

    public Share getSharingInfo(String folderId) throws SyncAgentClientException {
        throw unreachable();
    }

    public void shareFolder(Share share) throws SyncAgentClientException {
        throw unreachable();
    }

    public void stopSharingFolder(Share share) throws SyncAgentClientException {
        throw unreachable();
    }

    public Profile getProfile(String name) throws SyncAgentClientException {
        throw unreachable();
    }

    public Profiles getProfiles() throws SyncAgentClientException {
        throw unreachable();
    }
}
