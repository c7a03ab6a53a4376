/* Stand-in for DFC (Documentum Foundation Classes): raised when a principal (trusted) login could not be done. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfPrincipalException extends DfServiceException {
    private static final long serialVersionUID = 1L;

    public DfPrincipalException(String message) {
        super(message);
    }

    public DfPrincipalException(String messageId, String text) {
        super(messageId, text, null, null);
    }
}
