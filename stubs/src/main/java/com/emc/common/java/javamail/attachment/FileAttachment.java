/* Stand-in for the C6 common library: a file attached to a mail message, with its bytes. */
package com.emc.common.java.javamail.attachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileAttachment extends Attachment {

    private final byte[] m_content;

    public FileAttachment(String fileName, String contentType, byte[] content) {
        super(fileName, contentType);
        m_content = content == null ? new byte[0] : content.clone();
    }

    /** Writes the bytes into the file. */
    public void writeTo(File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(m_content);
        } finally {
            out.close();
        }
    }

    /** A copy of the bytes. */
    public byte[] getContent() {
        return m_content.clone();
    }

    public int getSize() {
        return m_content.length;
    }
}
