/* Stand-in for the C6 common library: temp files (by extension or for a repository object), CSV files, quiet delete. */
package com.emc.common.java.utils;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.file.Files;

public final class FileUtil {

    private FileUtil() {
    }

    public static File getTempDirectory() {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Creates an empty temp file with the given extension (with or without the leading dot). */
    public static File createTempFile(String extension) throws IOException {
        String suffix = StringUtil.isNullOrEmpty(extension) ? ".tmp"
                : (extension.startsWith(".") ? extension : "." + extension);
        suffix = suffix.replaceAll("[\\\\/:*?\"<>|]", "_");
        return File.createTempFile("c6_", suffix, getTempDirectory());
    }

    /** Creates an empty temp file carrying the DOS extension of the object's content format. */
    public static File createTempFile(IDfSysObject sysObject) throws IOException, DfException {
        String extension = null;
        if (sysObject != null && sysObject.getFormat() != null) {
            extension = sysObject.getFormat().getDOSExtension();
        }
        return createTempFile(extension);
    }

    /** Writes the CSV content (UTF-8 with a byte order mark so that spreadsheets detect it) into a temp file. */
    public static File createCSVFile(StringBuffer content) throws IOException {
        File result = createTempFile("csv");
        OutputStream out = new FileOutputStream(result);
        try {
            out.write(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
            out.write(content.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return result;
    }

    /** Reader for a CSV file: UTF-8 (with or without BOM) when the bytes are valid UTF-8, else windows-1252. */
    public static Reader getReaderForCSV(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        int offset = 0;
        if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF) {
            offset = 3;
        }
        try {
            String text = Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes, offset, bytes.length - offset)).toString();
            return new StringReader(text);
        } catch (CharacterCodingException e) {
            return new InputStreamReader(new ByteArrayInputStream(bytes), "windows-1252");
        }
    }

    /** "\\host\share\dir" or "//host/share" -> "host"; null when the path is not a UNC path. */
    public static String getHostNamefromUNCPath(String path) {
        if (path == null) {
            return null;
        }
        String p = path.replace('/', '\\');
        if (!p.startsWith("\\\\")) {
            return null;
        }
        p = p.substring(2);
        int pos = p.indexOf('\\');
        String host = pos == -1 ? p : p.substring(0, pos);
        return host.length() == 0 ? null : host;
    }

    /** Deletes a file or a folder tree, ignoring errors. */
    public static boolean deleteQuietly(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteQuietly(child);
            }
        }
        try {
            return file.delete();
        } catch (SecurityException e) {
            return false;
        }
    }
}
