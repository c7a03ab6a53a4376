/* Stand-in for DFC (Documentum Foundation Classes): the content transfer capabilities a network location may offer
   through its ACS / BOCS servers (see IDfAcsClient.isContentTransferCapabilityEnabled). */
package com.seldevia.fc.client.acs;

public enum DfContentTransferCapabilities {
    READ,
    WRITE,
    ASYNCHRONOUS_WRITE,
    PREDICTIVE_CACHING
}
