/* Stand-in for DFC (Documentum Foundation Classes): a network location (dm_network_location_map) for ACS/BOCS content. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfNetworkLocationEntry {
    String getId() throws DfException;

    String getName() throws DfException;

    boolean isDefault() throws DfException;
}
