/* Stand-in for the D2 core library: an operation failed (message by key, see D2ServiceMessageException). */
package com.emc.d2.api.exceptions;

import java.util.Locale;

public class D2FailureServiceException extends D2ServiceMessageException {
    private static final long serialVersionUID = 1L;

    public D2FailureServiceException(Locale locale, String key, Object[] arguments) {
        super(locale, key, arguments);
    }
}
