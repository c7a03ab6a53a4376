/* Stand-in for DFC (Documentum Foundation Classes): raised when a login was refused (wrong password, unknown or inactive user, invalid ticket). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfAuthenticationException extends DfServiceException {
    private static final long serialVersionUID = 1L;

    public DfAuthenticationException(String message) {
        super(message);
    }

    public DfAuthenticationException(String messageId, String text) {
        super(messageId, text, null, null);
    }
}
