/*
 * Declares one entry point that applies a named lifecycle operation to an object, with Attribute
 * parameters, and returns a LifeCycleResult.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.lifecycle.LifeCycleResult;

import java.util.List;

public interface IDctmLifeCycleService extends ID2fsService {
	LifeCycleResult handleOperation(Context context, String objectId, String operation, List<Attribute> parameters) throws Exception;
}
