/* Stand-in for DFC (Documentum Foundation Classes): an unchecked DFC error (e.g. operation definitions that cannot be
   read). */
package com.seldevia.fc.common;

public class DfRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DfRuntimeException(String message) {
        super(message);
    }
}
