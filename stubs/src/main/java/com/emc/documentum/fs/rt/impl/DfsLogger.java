/* Stand-in for the DFS (Documentum Foundation Services) runtime: gives the loggers of the runtime's classes, written
   through SLF4J. */
package com.emc.documentum.fs.rt.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DfsLogger implements IDfsLogger {
    private final Logger m_logger;

    private DfsLogger(Logger logger) {
        m_logger = logger;
    }

    public static IDfsLogger getLogger(Class<?> forClass) {
        return new DfsLogger(LoggerFactory.getLogger(forClass));
    }

    public boolean isDebugEnabled() {
        return m_logger.isDebugEnabled();
    }

    public void debug(String message) {
        m_logger.debug(message);
    }

    public void warn(String message) {
        m_logger.warn(message);
    }

    public void error(String message, Throwable cause) {
        m_logger.error(message, cause);
    }
}
