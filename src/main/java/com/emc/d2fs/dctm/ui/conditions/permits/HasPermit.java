/*
 * Checks whether the user holds at least the permit named by the value attribute on any selected
 * object of the context, stopping at the first match. A note checked for read also needs that
 * permit on its parent. Objects that are not sys objects pass outright.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.d2.api.comments.ID2cNote;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class HasPermit implements ICondition {

	/* (non-Javadoc)
	 * @see com.emc.d2fs.dctm.ui.conditions.ICondition#isValid(com.emc.d2fs.dctm.web.services.D2fsContext, java.util.Map)
	 */
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		boolean result = false;
		String permitName = (String) attributes.get("value");
		int permitValue = DfUtilEx.getPermitFromString(permitName);
		// Null objects are skipped, so with no objects, or with none passing, the result stays
		// false.
		int count = context.getObjectCount();
		for (int i = 0; i < count; i++) {
			IDfPersistentObject persistentObject = context.getObject(i);
			if (persistentObject != null) {
				// 3 is the read permit
				if ((persistentObject instanceof ID2cNote) && (permitValue == IDfACL.DF_PERMIT_READ)) {
					// A note is only readable if the user has read access to the note and the parent object
					ID2cNote note = (ID2cNote) persistentObject;
					IDfSysObject sysObject = note.getNoteParent();
					// A note without a parent is judged by its own permit alone.
					if (((sysObject == null) || (sysObject.getPermit() >= permitValue)) && (note.getPermit() >= permitValue)) {
						result = true;
						break;
					}
				} else if (persistentObject instanceof IDfSysObject) {
					if (((IDfSysObject) persistentObject).getPermit() >= permitValue) {
						result = true;
						break;
					}
				} else {
					// This object type has no permit to test, so it counts as a match.
					result = true;
					break;
				}
			}
		}
		return (result);
	}
}
