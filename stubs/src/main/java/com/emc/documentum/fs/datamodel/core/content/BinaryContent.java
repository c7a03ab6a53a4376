/* Stand-in for DFS (Documentum Foundation Services) data model: a content held as bytes (sent base64-encoded). */
package com.emc.documentum.fs.datamodel.core.content;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public class BinaryContent extends Content {
    private static final long serialVersionUID = 1L;
    private byte[] bytes;
    private transient File file;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
        file = null;
    }

    /** The bytes written once to a temporary file; null when there are none or it cannot be written. */
    @Override
    public synchronized File getAsFile() {
        if (file == null && bytes != null) {
            try {
                file = toTempFile(new ByteArrayInputStream(bytes));
            } catch (IOException e) {
                return null;
            }
        }
        return file;
    }
}
