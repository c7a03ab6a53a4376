/* Stand-in for DFC (Documentum Foundation Classes): the checked exception of DFC, with a message id and arguments. */
package com.seldevia.fc.common;

public class DfException extends Exception implements IDfException {
    private static final long serialVersionUID = 1L;

    private final String m_messageId;
    private final Object[] m_arguments;

    public DfException() {
        this(null, null, null, null);
    }

    public DfException(String message) {
        this(message, null, null, null);
    }

    public DfException(String messageId, Object[] arguments) {
        this(messageId, null, arguments, null);
    }

    public DfException(Throwable cause) {
        this(cause == null ? null : cause.getMessage(), null, null, cause);
    }

    public DfException(String message, Throwable cause) {
        this(message, null, null, cause);
    }

    /** Used by the stand-in itself: a server message id (e.g. DM_QUERY_E_SYNTAX) with its text. */
    public DfException(String messageId, String text, Object[] arguments, Throwable cause) {
        super(format(messageId, text, arguments), cause);
        m_messageId = messageId;
        m_arguments = arguments;
    }

    private static String format(String messageId, String text, Object[] arguments) {
        String message = text != null ? "[" + messageId + "]error:  \"" + text + "\"" : messageId;
        if (message != null && arguments != null) {
            for (int i = 0; i < arguments.length; i++) {
                message = message.replace("{" + i + "}", String.valueOf(arguments[i]));
            }
        }
        return message;
    }

    public String getMessageId() {
        return m_messageId;
    }

    public Object[] getArguments() {
        return m_arguments;
    }
}
