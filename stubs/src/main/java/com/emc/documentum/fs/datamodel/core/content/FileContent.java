/* Stand-in for DFS (Documentum Foundation Services) data model: a content held in a local file. */
package com.emc.documentum.fs.datamodel.core.content;

import java.io.File;

public class FileContent extends Content {
    private static final long serialVersionUID = 1L;
    private final String localFilePath;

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
}
