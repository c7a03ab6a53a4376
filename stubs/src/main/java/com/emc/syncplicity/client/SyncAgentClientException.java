/* Stand-in for the Syncplicity connector: a call to the sync agent failed (or no agent answers). */
package com.emc.syncplicity.client;

public class SyncAgentClientException extends Exception {
    private static final long serialVersionUID = 1L;

    public SyncAgentClientException(String message) {
        super(message);
    }
}
