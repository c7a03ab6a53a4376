package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.archive_info.ArchiveInfo;
import com.emc.d2fs.models.context.Context;

import java.util.List;

public interface IArchiveService extends ID2fsService {
    
	List<ArchiveInfo> listArchives(Context context, String objectId, String baseUrl, String viewPort) throws Exception;
	boolean testExists(Context context, String objectId, String documentBase, String windowType) throws Exception;
	/**
	 * Creates a new version of a given object identifier.
	 * 
	 * @param context The execution context
	 * @param objectId Identifier of the object to be archived
	 * @param docbaseName Name of the repository that the object lives into
	 * 
	 * @throws Exception
	 */
	String createVersion(Context context, String objectId, String versionLabel, String preFlightArgs, String docbaseName, String windowType, boolean checkin) throws Exception;
}
