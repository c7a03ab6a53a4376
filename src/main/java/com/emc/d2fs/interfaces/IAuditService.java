package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;

import java.util.List;

public interface IAuditService extends ID2fsService {

    /**
     * Tests if an event is audited
     * @param context Execution context
     * @param objectId Identifier of the object
     * @param eventName Name of the event to test
     * @throws D2fsException
     */
	boolean isEventAudited(Context context, String objectId, String eventName)
			throws D2fsException;
	
	boolean isPropertyAudited(Context context, String objectId, String propertyName)
			throws D2fsException;

	boolean applyAuditMessages(Context context, String objectId, String eventName, List<String> messages)
			  throws D2fsException;

	
}
