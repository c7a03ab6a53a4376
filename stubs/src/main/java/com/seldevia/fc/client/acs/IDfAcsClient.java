/* Stand-in for DFC (Documentum Foundation Classes): the ACS client: network locations of the content servers and what
   their content transfer servers (ACS, BOCS) can do. */
package com.seldevia.fc.client.acs;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public interface IDfAcsClient {
    IDfEnumeration getAllNetworkLocations(String docbaseName) throws DfException;

    IDfEnumeration getClientNetworkLocations(String clientIp, String docbaseName) throws DfException;

    boolean isContentTransferCapabilityEnabled(IDfSession session, String networkLocationId,
        DfContentTransferCapabilities capability) throws DfException;
}
