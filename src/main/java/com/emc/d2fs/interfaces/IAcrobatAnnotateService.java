package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

public interface IAcrobatAnnotateService extends ID2fsService {

	/**
	 * Gets the URL to launch the annotation tool provided by AcrobatSDK connector
	 */
    String getAcrobatAnnotateURL(Context context, String objectId) throws Exception;
}
