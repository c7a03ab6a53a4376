/* Stand-in for the DFS (Documentum Foundation Services) runtime: a service could not be obtained or invoked. */
package com.emc.documentum.fs.rt;

public class ServiceInvocationException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public ServiceInvocationException(String message) {
        super(message);
    }

    public ServiceInvocationException(String message, Throwable cause) {
        super(message, cause);
    }
}
