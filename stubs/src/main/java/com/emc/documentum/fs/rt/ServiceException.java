/* Stand-in for the DFS (Documentum Foundation Services) runtime: the checked exception of a service call. */
package com.emc.documentum.fs.rt;

public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
