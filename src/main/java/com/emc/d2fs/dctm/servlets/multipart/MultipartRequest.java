package com.emc.d2fs.dctm.servlets.multipart;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Parses a multipart/form-data request (RFC 7578): the form fields become parameters, the file fields are
 * written into the save directory (under the name given by the rename policy) and kept with their original
 * file names. The query string parameters of the request are parameters too.
 * A request that is not multipart/form-data raises an IOException (callers then use the plain request).
 */
public class MultipartRequest {

    private static final String MULTIPART_FORM_DATA = "multipart/form-data";
    private static final String DEFAULT_ENCODING = "ISO-8859-1";

    private final Map<String, List<String>> m_parameters = new LinkedHashMap<String, List<String>>();
    private final Map<String, File> m_files = new LinkedHashMap<String, File>();
    private final Map<String, String> m_originalFileNames = new LinkedHashMap<String, String>();

    /**
     * Parses the request.
     *
     * @param request the multipart/form-data request
     * @param saveDirectory the directory where the uploaded files are written
     * @param maxPostSize the maximum length of the request body
     * @param encoding the charset of the field values and file names (ISO-8859-1 when null)
     * @param policy gives the file an uploaded file is written to (the file of the save directory named as the
     *            original file when null)
     * @throws IOException if the request is not multipart/form-data, is too large, is malformed or cannot be read
     */
    public MultipartRequest(HttpServletRequest request, String saveDirectory, int maxPostSize, String encoding,
            FileRenamePolicy policy) throws IOException {
        if (request == null) {
            throw new IllegalArgumentException("request cannot be null");
        }
        if (maxPostSize <= 0) {
            throw new IllegalArgumentException("maxPostSize must be positive");
        }
        String contentType = request.getContentType();
        if (contentType == null || !contentType.toLowerCase(Locale.ENGLISH).startsWith(MULTIPART_FORM_DATA)) {
            throw new IOException("Posted content type isn't multipart/form-data");
        }
        if (saveDirectory == null) {
            throw new IllegalArgumentException("saveDirectory cannot be null");
        }
        File directory = new File(saveDirectory);
        if (!directory.isDirectory()) {
            throw new IOException("Not a directory: " + saveDirectory);
        }
        if (!directory.canWrite()) {
            throw new IOException("Not writable: " + saveDirectory);
        }
        long length = request.getContentLength();
        if (length > maxPostSize) {
            throw new IOException("Posted content length of " + length + " exceeds limit of " + maxPostSize);
        }
        String boundary = getHeaderParameter(contentType, "boundary");
        if (boundary == null || boundary.length() == 0) {
            throw new IOException("Separation boundary was not specified");
        }
        String charset = (encoding == null ? DEFAULT_ENCODING : encoding);

        parseQueryString(request.getQueryString(), charset);
        parse(new BufferedInputStream(request.getInputStream(), 8192), boundary, maxPostSize, charset, directory, policy);
    }

    /** The names of the parameters (form fields and query string parameters; not the file fields). */
    public Enumeration<String> getParameterNames() {
        return Collections.enumeration(new ArrayList<String>(m_parameters.keySet()));
    }

    /** The first value of the parameter, or null if there is none. */
    public String getParameter(String name) {
        List<String> values = m_parameters.get(name);
        return (values == null || values.isEmpty()) ? null : values.get(0);
    }

    /** The uploaded file of the file field, or null if the field is absent or no file was chosen. */
    public File getFile(String name) {
        return m_files.get(name);
    }

    /** The file name the client gave for the file field (without its path), or null. */
    public String getOriginalFileName(String name) {
        return m_originalFileNames.get(name);
    }

    private void parseQueryString(String queryString, String charset) throws UnsupportedEncodingException {
        if (queryString == null || queryString.length() == 0) {
            return;
        }
        for (String pair : queryString.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int pos = pair.indexOf('=');
            String name = URLDecoder.decode(pos < 0 ? pair : pair.substring(0, pos), charset);
            String value = (pos < 0) ? "" : URLDecoder.decode(pair.substring(pos + 1), charset);
            addParameter(name, value);
        }
    }

    private void addParameter(String name, String value) {
        List<String> values = m_parameters.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            m_parameters.put(name, values);
        }
        values.add(value);
    }

    private void parse(InputStream in, String boundary, int maxPostSize, String charset, File directory,
            FileRenamePolicy policy) throws IOException {
        LimitedInput input = new LimitedInput(in, maxPostSize);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(DEFAULT_ENCODING);

        // Preamble: up to the first boundary line
        String dashBoundary = "--" + boundary;
        String line;
        do {
            line = input.readLine(DEFAULT_ENCODING);
            if (line == null) {
                throw new IOException("Corrupt form data: premature ending");
            }
        } while (!line.startsWith(dashBoundary));
        if (line.startsWith(dashBoundary + "--")) {
            return;
        }

        while (true) {
            // Part headers
            Map<String, String> headers = new LinkedHashMap<String, String>();
            while ((line = input.readLine(charset)) != null && line.length() > 0) {
                int pos = line.indexOf(':');
                if (pos > 0) {
                    headers.put(line.substring(0, pos).trim().toLowerCase(Locale.ENGLISH), line.substring(pos + 1).trim());
                }
            }
            if (line == null) {
                throw new IOException("Corrupt form data: premature ending");
            }
            String disposition = headers.get("content-disposition");
            String name = (disposition == null) ? null : getHeaderParameter(disposition, "name");
            String fileName = (disposition == null) ? null : getHeaderParameter(disposition, "filename");

            // Part body, up to the next delimiter
            if (name == null) {
                input.copyUntil(delimiter, null);
            } else if (fileName == null) {
                ByteArrayOutputStream value = new ByteArrayOutputStream();
                input.copyUntil(delimiter, value);
                addParameter(name, value.toString(charset));
            } else {
                String originalName = stripPath(fileName);
                if (originalName.length() == 0) {
                    input.copyUntil(delimiter, null); // file field without a chosen file
                } else {
                    if (originalName.equals(".") || originalName.equals("..")) {
                        throw new IOException("Invalid upload file name: " + fileName);
                    }
                    File file = new File(directory, originalName);
                    if (policy != null) {
                        file = policy.rename(file);
                        if (file == null) {
                            throw new IOException("No file to write the upload " + originalName + " to");
                        }
                    }
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        input.copyUntil(delimiter, out);
                    } finally {
                        out.close();
                    }
                    m_files.put(name, file);
                    m_originalFileNames.put(name, originalName);
                }
            }

            // After the delimiter: "--" closes the body, otherwise the rest of the boundary line
            String rest = input.readLine(DEFAULT_ENCODING);
            if (rest == null) {
                throw new IOException("Corrupt form data: premature ending");
            }
            if (rest.startsWith("--")) {
                return;
            }
        }
    }

    private static String stripPath(String fileName) {
        int pos = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return fileName.substring(pos + 1).trim();
    }

    /** Value of a "key=value" parameter of a header value (quoted or not), or null. */
    private static String getHeaderParameter(String header, String key) {
        int i = 0;
        int length = header.length();
        while (i < length) {
            int semicolon = nextSemicolon(header, i);
            String item = header.substring(i, semicolon).trim();
            int eq = item.indexOf('=');
            if (eq > 0 && item.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String value = item.substring(eq + 1).trim();
                if (value.length() >= 2 && value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"') {
                    value = value.substring(1, value.length() - 1).replace("\\\"", "\"");
                }
                return value;
            }
            i = semicolon + 1;
        }
        return null;
    }

    private static int nextSemicolon(String header, int from) {
        boolean quoted = false;
        for (int i = from; i < header.length(); i++) {
            char c = header.charAt(i);
            if (c == '"' && (i == 0 || header.charAt(i - 1) != '\\')) {
                quoted = !quoted;
            } else if (c == ';' && !quoted) {
                return i;
            }
        }
        return header.length();
    }

    /** The request body, read byte by byte through a buffer, with the length limit. */
    private static final class LimitedInput {
        private final InputStream m_in;
        private final long m_max;
        private long m_count;

        LimitedInput(InputStream in, long max) {
            m_in = in;
            m_max = max;
        }

        int read() throws IOException {
            int b = m_in.read();
            if (b >= 0 && ++m_count > m_max) {
                throw new IOException("Posted content exceeds limit of " + m_max);
            }
            return b;
        }

        /** A line without its CRLF (or LF), or null at the end of the stream. */
        String readLine(String charset) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = read()) >= 0) {
                if (b == '\n') {
                    byte[] bytes = line.toByteArray();
                    int len = bytes.length;
                    if (len > 0 && bytes[len - 1] == '\r') {
                        len--;
                    }
                    return new String(bytes, 0, len, charset);
                }
                line.write(b);
            }
            return line.size() == 0 ? null : line.toString(charset);
        }

        /**
         * Copies the bytes up to the delimiter into out (dropped when out is null) and consumes the delimiter.
         * The delimiter starts with the only '\r' it holds, so a failed partial match restarts at 0 or 1.
         */
        void copyUntil(byte[] delimiter, OutputStream out) throws IOException {
            int matched = 0;
            int b;
            while ((b = read()) >= 0) {
                if (b == (delimiter[matched] & 0xFF)) {
                    matched++;
                    if (matched == delimiter.length) {
                        return;
                    }
                    continue;
                }
                if (matched > 0) {
                    if (out != null) {
                        out.write(delimiter, 0, matched);
                    }
                    matched = 0;
                    if (b == (delimiter[0] & 0xFF)) {
                        matched = 1;
                        continue;
                    }
                }
                if (out != null) {
                    out.write(b);
                }
            }
            throw new IOException("Corrupt form data: no closing boundary");
        }
    }
}
