/* Stand-in for DFS (Documentum Foundation Services) data model: a content that UCF transfers from a client machine's
   file. Services of this runtime run on the same machine as their caller: the file is read where it is. */
package com.emc.documentum.fs.datamodel.core.content;

import java.io.File;

public class UcfContent extends Content {
    private static final long serialVersionUID = 1L;
    private final String localFilePath;

    public UcfContent(String localFilePath, String format, int pageNumber, String pageModifier,
            RenditionType renditionType) {
        this.localFilePath = localFilePath;
        setFormat(format);
        setPageNumber(pageNumber);
        setPageModifier(pageModifier);
        setRenditionType(renditionType);
        setContentTransferMode(ContentTransferMode.UCF);
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    @Override
    public File getAsFile() {
        return localFilePath == null ? null : new File(localFilePath);
    }
}
