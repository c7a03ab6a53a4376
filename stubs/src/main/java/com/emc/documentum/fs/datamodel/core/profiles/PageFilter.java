/* Stand-in for DFS (Documentum Foundation Services) data model: which content pages an operation returns (ANY: page 0;
   SPECIFIED: the page number of the content profile). */
package com.emc.documentum.fs.datamodel.core.profiles;

public enum PageFilter {
    ANY, SPECIFIED
}
