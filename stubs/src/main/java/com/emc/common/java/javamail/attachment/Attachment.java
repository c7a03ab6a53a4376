/* Stand-in for the C6 common library: an attachment of a mail message (its file name and MIME content type). */
package com.emc.common.java.javamail.attachment;

public abstract class Attachment {

    private final String m_fileName;
    private final String m_contentType;

    protected Attachment(String fileName, String contentType) {
        m_fileName = fileName;
        m_contentType = contentType;
    }

    public String getFileName() {
        return m_fileName;
    }

    /** The MIME type (without parameters), e.g. application/pdf. */
    public String getContentType() {
        return m_contentType;
    }
}
