/* Stand-in for DFS (Documentum Foundation Services) data model: the base of the profiles that tune a service operation. */
package com.emc.documentum.fs.datamodel.core.profiles;

import java.io.Serializable;

public abstract class Profile implements Serializable {
    private static final long serialVersionUID = 1L;
}
