/* Stand-in for DFC (Documentum Foundation Classes): raised when the session manager has no identity for the docbase. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfIdentityException extends DfServiceException {
    private static final long serialVersionUID = 1L;

    public DfIdentityException(String message) {
        super(message);
    }

    public DfIdentityException(String messageId, String text) {
        super(messageId, text, null, null);
    }
}
