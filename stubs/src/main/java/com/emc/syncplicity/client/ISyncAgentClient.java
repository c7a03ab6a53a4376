/* Stand-in for the Syncplicity connector: the client of the sync agent of a repository (folder shares and publishing
   profiles). */
package com.emc.syncplicity.client;

import com.emc.syncplicity.connector.model.Profile;
import com.emc.syncplicity.connector.model.Profiles;
import com.emc.syncplicity.connector.model.Share;

import java.io.IOException;

public interface ISyncAgentClient {
    /** The share of the folder, or null when it is not shared. */
    Share getSharingInfo(String folderId) throws SyncAgentClientException, IOException;

    void shareFolder(Share share) throws SyncAgentClientException, IOException;

    void stopSharingFolder(Share share) throws SyncAgentClientException, IOException;

    Profile getProfile(String name) throws SyncAgentClientException, IOException;

    Profiles getProfiles() throws SyncAgentClientException, IOException;
}
