/* Stand-in for DFS (Documentum Foundation Services) data model: the version a checkin makes (BRANCH_VERSION: a new
   branch from the checked-out version). */
package com.emc.documentum.fs.datamodel.core;

public enum VersionStrategy {
    NEXT_MAJOR, NEXT_MINOR, SAME_VERSION, BRANCH_VERSION
}
