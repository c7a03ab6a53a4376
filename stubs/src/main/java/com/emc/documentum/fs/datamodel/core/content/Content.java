/* Stand-in for DFS (Documentum Foundation Services) data model: a content exchanged with a service: its format, page,
   page modifier, rendition type and transfer mode; the subclasses hold the bytes (a file, a byte array, a data
   handler). */
package com.emc.documentum.fs.datamodel.core.content;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public abstract class Content implements Serializable {
    private static final long serialVersionUID = 1L;
    private String format;
    private int pageNumber;
    private String pageModifier;
    private RenditionType renditionType = RenditionType.PRIMARY;
    private ContentTransferMode contentTransferMode;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getPageModifier() {
        return pageModifier;
    }

    void setPageModifier(String pageModifier) {
        this.pageModifier = pageModifier;
    }

    public RenditionType getRenditionType() {
        return renditionType;
    }

    void setRenditionType(RenditionType renditionType) {
        this.renditionType = renditionType == null ? RenditionType.PRIMARY : renditionType;
    }

    public ContentTransferMode getContentTransferMode() {
        return contentTransferMode;
    }

    public void setContentTransferMode(ContentTransferMode mode) {
        this.contentTransferMode = mode;
    }

    /** The content as a local file (a temporary file for contents held in memory); null when there is none. */
    public abstract File getAsFile();

    /** A new temporary file holding the stream's bytes (the stream is closed). */
    static File toTempFile(InputStream in) throws IOException {
        try {
            File file = File.createTempFile("dfs-content", ".tmp");
            file.deleteOnExit();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        } finally {
            in.close();
        }
    }
}
