package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;

public interface IApplyConfigService extends ID2fsService {

    /**
     * Applies a stored configuration on an object
     * 
     * @param context The execution context of the request
     * @param objectId ID of the file to apply configuration on
     * @param replaceMode <code>true</code> if configuration should override the attributes values
     * @param propagate Propagate the configuration to children  of a folder
     * @param notify Send a notification at the end of the configuration propagation
     * @throws D2fsException
     * 
     */
	public void applyConfig(Context context, String objectId, boolean replaceMode, boolean propagate, boolean notify)
			throws D2fsException;
}
