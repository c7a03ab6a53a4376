/*
 * Declares export operations: a single export URL for a node given a repository name, format and
 * rendition, and a list of ExportFolderEntry for a folder, optionally including its children.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.export_folder_entry.ExportFolderEntry;

import java.util.List;

public interface IExportService extends ID2fsService {

    public void setBaseUrl(String baseUrl);
    
    public String getExportUrl(Context context, String nodeId, String docbaseName, String format, String rendition) throws Exception;
    public List<ExportFolderEntry> getExportFolderUrls(Context context, String objectId, boolean exportChildren) throws Exception;
	
}
