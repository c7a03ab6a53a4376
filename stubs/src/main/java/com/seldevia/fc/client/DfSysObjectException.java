/* Stand-in for DFC (Documentum Foundation Classes): an error of an operation on a sysobject (link, unlink...). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfSysObjectException extends DfException {
    private static final long serialVersionUID = 1L;

    public DfSysObjectException(String messageId, String text, Object[] arguments) {
        super(messageId, text, arguments, null);
    }
}
