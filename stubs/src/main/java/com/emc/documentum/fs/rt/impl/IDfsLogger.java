/* Stand-in for the DFS (Documentum Foundation Services) runtime: the logger of the runtime's classes. */
package com.emc.documentum.fs.rt.impl;

public interface IDfsLogger {
    boolean isDebugEnabled();

    void debug(String message);

    void warn(String message);

    void error(String message, Throwable cause);
}
