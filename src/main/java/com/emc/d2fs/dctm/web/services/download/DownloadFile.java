/*
 * Carries a download's name, MIME type and content, given either as a File or as an InputStream
 * with an explicit length; each constructor sets exactly one content source.
 */
package com.emc.d2fs.dctm.web.services.download;

import java.io.File;
import java.io.InputStream;

public class DownloadFile {
    private final String m_fileName;
    private final File m_file;
    private final InputStream m_stream;
    private final long m_streamLength;
    private final String m_mime;

    public DownloadFile(final String fileName, final File file, final String mime) {
        m_fileName = fileName;
        m_file = file;
        m_mime = mime;

        m_stream = null;
        // A file-based instance takes its length from the file, or uses -1 when the file is null;
        // a File that does not exist reports length 0.
        m_streamLength = file == null ? -1 : file.length();
    }

    public DownloadFile(final String fileName, final InputStream stream, final long streamLength, final String mime) {
        m_fileName = fileName;
        // A stream-based instance has no File, so callers must read the content through getStream.
        m_file = null;
        m_mime = mime;

        m_stream = stream;
        m_streamLength = streamLength;
    }

    public String getFileName() {
        return m_fileName;
    }

    public File getFile() {
        return m_file;
    }

    public InputStream getStream() {
        return m_stream;
    }

    public long getStreamLength() {
        return m_streamLength;
    }

    public String getMime() {
        return m_mime;
    }
}
