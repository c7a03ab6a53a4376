/* Stand-in for DFS (Documentum Foundation Services) data model: which properties an operation returns (NONE: none;
   ALL: all the attributes of the object). */
package com.emc.documentum.fs.datamodel.core.profiles;

public enum PropertyFilterMode {
    NONE, ALL
}
