/*
 * Declares how transfer URLs are obtained for a Context: download URLs for an object, upload and
 * check-in URLs for a count of items of a type and format, and extract URLs. It also covers file
 * info lookup, controlled-view print and protection checks, and the default ServerInfo.
 * setBaseUrl, unlike the rest, takes no Context and declares no exception.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.server_info.ServerInfo;

import java.util.List;

public interface IDownloadService extends ID2fsService {

    List<String> getDownloadUrls(Context context, String objectId, List<Attribute> extraParameters) throws Exception;

    /**
     * Deprecated in favour of the overload that also takes an extraParameters list.
     */
    @Deprecated
    List<String> getUploadUrls(Context context, String filePath, String repositoryId, String type, int itemCount, String pattern, String d2fsName, String format) throws Exception;

    List<String> getUploadUrls(Context context, String filePath, String repositoryId, String type, int itemCount, String pattern, String d2fsName, String format, List<Attribute> extraParameters) throws Exception;

    Attribute getFileInfo(Context context, String sourcePath, String extension) throws Exception;

    /**
     * Takes the target folder both as an id and as a path, together with a count of items.
     */
    List<String> getCheckinUrls(Context context, String folderId, String filter, String type, int count, String format, String folderPath,
        String options, List<Attribute> extraParameters) throws Exception;
    
    List<String> getExtractUrls(Context context, String objectId, String filters, String options, String repository, List<Attribute> extraParameters) throws Exception;

    boolean canPrintControlledView(Context context, String objectId, List<Attribute> extraParameters) throws Exception;

    boolean isProtectedInControlledView(Context context, String objectId, List<Attribute> extraParameters) throws Exception;

    ServerInfo getDefaultServerInfo() throws Exception;

    void setBaseUrl(String baseUrl);

    /**
     * Command names; as interface fields they are implicitly public, static and final, so the
     * modifiers written here add nothing.
     */
    static final String COMMAND_READ = "read";
    static final String COMMAND_WRITE = "write";
}
