/*
 * Stand-in for the C6 common library: selects the content transfer implementation used by the current request thread,
 * and exports contents of sysobjects to local files (every implementation reads them from the DFC stand-in's store).
 */
package com.emc.common.dctm.contents;

import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.impl.ISysObject;
import com.seldevia.fc.common.DfException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class D2ContentManager {

    private static final ThreadLocal<DfcContent65> CONTENT = new ThreadLocal<DfcContent65>();

    private D2ContentManager() {
    }

    public static void setContent(DfcContent65 content) {
        if (content == null) {
            CONTENT.remove();
        } else {
            CONTENT.set(content);
        }
    }

    /** The implementation set for this thread (plain DFC transfer when none was set). */
    public static DfcContent65 getContent() {
        DfcContent65 result = CONTENT.get();
        return result == null ? new DfcContent65() : result;
    }

    /** Exports the primary content to the file (null: a new temp file with the format's extension); returns its path. */
    public static String getFile(IDfSysObject sysObject, String fileName) throws DfException {
        return getFileEx2(sysObject, fileName, null, 0, null, false);
    }

    /** Exports the content in the format (null: the primary one) at the page, any page modifier; see getFileEx2. */
    public static String getFileEx(IDfSysObject sysObject, String fileName, String formatName, int pageNumber,
            boolean track) throws DfException {
        return getFileEx2(sysObject, fileName, formatName, pageNumber, null, track);
    }

    /**
     * Exports the content of the object in the format (null or empty: its content type), page and page modifier (null:
     * any) to the file (null or empty: a new temp file with the format's DOS extension) and returns the file's path.
     * When track, the file is handed to D2FileCleaningTracker (deleted after its retention time); otherwise the caller
     * deletes it. DfException when the object has no such content.
     */
    public static String getFileEx2(IDfSysObject sysObject, String fileName, String formatName, int pageNumber,
            String pageModifier, boolean track) throws DfException {
        String format = StringUtil.isNullOrEmpty(formatName) ? sysObject.getContentType() : formatName;
        File file = null;
        boolean created = StringUtil.isNullOrEmpty(fileName);
        boolean done = false;
        try {
            if (created) {
                file = FileUtil.createTempFile(extension(sysObject, format));
            } else {
                file = new File(fileName);
            }
            if (sysObject instanceof ISysObject) {
                InputStream in = ((ISysObject) sysObject).getContentManager().getStream(format, pageNumber, pageModifier,
                        false);
                try {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } finally {
                    in.close();
                }
            } else if (format != null && format.equals(sysObject.getContentType()) && pageNumber == 0
                    && StringUtil.isNullOrEmpty(pageModifier)) {
                sysObject.getFile(file.getPath());
            } else {
                throw new DfException("The object " + sysObject.getObjectId() + " has no content in format " + format
                        + " page " + pageNumber);
            }
            done = true;
        } catch (IOException e) {
            throw new DfException("Cannot export the content of " + sysObject.getObjectId() + ": " + e.getMessage(), e);
        } finally {
            if (!done && created) {
                FileUtil.deleteQuietly(file);
            }
        }
        if (track) {
            D2FileCleaningTracker.add(file);
        }
        return file.getPath();
    }

    private static String extension(IDfSysObject sysObject, String format) {
        try {
            IDfFormat dfFormat = StringUtil.isNullOrEmpty(format) ? null : sysObject.getSession().getFormat(format);
            return dfFormat == null ? null : dfFormat.getDOSExtension();
        } catch (DfException e) {
            return null;
        }
    }
}
