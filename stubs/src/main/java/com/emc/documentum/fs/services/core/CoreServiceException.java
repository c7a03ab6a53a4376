/* Stand-in for the DFS (Documentum Foundation Services) core services: an operation of a core service (object, version
   control) failed. */
package com.emc.documentum.fs.services.core;

import com.emc.documentum.fs.rt.ServiceException;

public class CoreServiceException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public CoreServiceException(String message) {
        super(message);
    }

    public CoreServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
