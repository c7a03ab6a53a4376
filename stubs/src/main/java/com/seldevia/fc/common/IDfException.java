/* Stand-in for DFC (Documentum Foundation Classes): a DFC exception as operation errors report it (message id, text). */
package com.seldevia.fc.common;

public interface IDfException {
    String getMessageId();

    String getMessage();
}
