/* Stand-in for DFC (Documentum Foundation Classes): raised when the file of a content cannot be read from the content
   store of the docbase (here: the content folder of the in-memory docbase), so that reading may be tried later. */
package com.seldevia.fc.client.content;

import com.seldevia.fc.common.DfException;

public class DfContentTemporarilyUnavailableException extends DfException {
    private static final long serialVersionUID = 1L;

    public DfContentTemporarilyUnavailableException(String messageId, String text, Throwable cause) {
        super(messageId, text, null, cause);
    }
}
