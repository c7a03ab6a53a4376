package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.checkin_config.CheckinConfig;
import com.emc.d2fs.models.checkin_parameters.CheckinParameters;
import com.emc.d2fs.models.context.Context;

public interface ICheckinService extends ID2fsService {
    /**
     * Checks in a local file into the repository.
     * 
     * @param context The execution context of the request
     * @param file The absolute path of the file on the local file system 
     * @param checkinParams A list of parameters specific to this file like its type, format and associated properties.
     * 
     * @throws Exception
     */
    String checkin(Context context, String file, CheckinParameters checkinParams) throws Exception;
    CheckinConfig getCheckinConfig(Context context, String configObjectId, boolean cache) throws Exception;
}
