/* Stand-in for the DFS (Documentum Foundation Services) runtime: marks a service interface whose calls run within a service context. */
package com.emc.documentum.fs.rt.context;

public interface IContextHolder {
}
