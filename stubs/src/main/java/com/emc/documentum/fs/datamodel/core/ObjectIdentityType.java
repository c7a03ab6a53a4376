/* Stand-in for DFS (Documentum Foundation Services) data model: the kinds of value an ObjectIdentity names an object by. */
package com.emc.documentum.fs.datamodel.core;

public enum ObjectIdentityType {
    OBJECT_ID, OBJECT_PATH, QUALIFICATION
}
