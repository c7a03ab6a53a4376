/* Stand-in for DFS (Documentum Foundation Services) data model: the identities of the objects a service call is about. */
package com.emc.documentum.fs.datamodel.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ObjectIdentitySet implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<ObjectIdentity> identities = new ArrayList<ObjectIdentity>();

    /** Adds an identity to the set (kept in the order added). */
    public void addIdentity(ObjectIdentity identity) {
        identities.add(identity);
    }

    /** The identities (the live list). */
    public List<ObjectIdentity> getIdentities() {
        return identities;
    }
}
