/* Stand-in for DFS (Documentum Foundation Services) data model: a content held in a local file. Sent over a web
   service, it carries the file's bytes (base64 element "value"); read back, they are kept in a local temporary file. */
package com.emc.documentum.fs.datamodel.core.content;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileContent extends Content {
    private static final long serialVersionUID = 1L;
    private String localFilePath;

    FileContent() {
    }

    public FileContent(String localFilePath, String format) {
        this.localFilePath = localFilePath;
        setFormat(format);
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    @Override
    public File getAsFile() {
        return localFilePath == null ? null : new File(localFilePath);
    }

    /** The bytes of the file (null when there is no file), as the message binding writes them. */
    public byte[] getValue() throws IOException {
        File file = getAsFile();
        return file == null || !file.isFile() ? null : Files.readAllBytes(file.toPath());
    }

    /** Keeps the bytes received in a local temporary file, which becomes this content's file. */
    public void setValue(byte[] value) throws IOException {
        localFilePath = value == null ? null : toTempFile(new ByteArrayInputStream(value)).getPath();
    }
}
