/* Stand-in for DFC (Documentum Foundation Classes): raised when no object exists with the given id. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfIdNotFoundException extends DfException {
    private static final long serialVersionUID = 1L;

    public DfIdNotFoundException(String message) {
        super(message);
    }

    public DfIdNotFoundException(String messageId, String text) {
        super(messageId, text, null, null);
    }
}
