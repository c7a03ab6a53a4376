/* Stand-in for DFC (Documentum Foundation Classes): raised when a session manager service failed (transaction state,
   unknown docbase, and, as its subclasses, missing identity, refused login, principal login). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfServiceException extends DfException {
    private static final long serialVersionUID = 1L;

    public DfServiceException(String message) {
        super(message);
    }

    public DfServiceException(String messageId, String text) {
        super(messageId, text, null, null);
    }

    DfServiceException(String messageId, String text, Object[] arguments, Throwable cause) {
        super(messageId, text, arguments, cause);
    }
}
