/* Stand-in for DFS (Documentum Foundation Services) data model: which content formats an operation returns (ANY: the
   primary content; SPECIFIED: the format of the content profile; NONE: no content). */
package com.emc.documentum.fs.datamodel.core.profiles;

public enum FormatFilter {
    NONE, ANY, SPECIFIED
}
