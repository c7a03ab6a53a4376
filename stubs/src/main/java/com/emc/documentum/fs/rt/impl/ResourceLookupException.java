/* Stand-in for the DFS (Documentum Foundation Services) runtime: a runtime resource (the DFC session manager of the current service context) is not available. */
package com.emc.documentum.fs.rt.impl;

import com.emc.documentum.fs.rt.ServiceException;

public class ResourceLookupException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public ResourceLookupException(String message) {
        super(message);
    }

    public ResourceLookupException(String message, Throwable cause) {
        super(message, cause);
    }
}
