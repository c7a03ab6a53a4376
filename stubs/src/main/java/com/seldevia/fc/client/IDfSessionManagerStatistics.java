/* Stand-in for DFC (Documentum Foundation Classes): the state of a session manager's sessions. */
package com.seldevia.fc.client;

public interface IDfSessionManagerStatistics {
    boolean hasActiveSessions();

    boolean isSessionPoolActive();
}
