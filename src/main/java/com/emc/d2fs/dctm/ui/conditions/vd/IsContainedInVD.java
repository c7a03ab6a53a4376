/*
 * Tests whether the first object in the context is a component of some virtual document. It is one
 * if its assembled-from id is not null, or if a dmr_containment row names its chronicle id as the
 * component.
 */
package com.emc.d2fs.dctm.ui.conditions.vd;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * 
 * Class that determine if Document is a childNode of a Virtual Document
 *
 */

public final class IsContainedInVD implements ICondition {
	
	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception {
                
                boolean result = false;
		
		final IDfId contentId = context.getFirstId();
		
		// A null or non-object id skips the lookup and yields false, as does an object that is not
		// a sysobject.
		if (!contentId.isNull() && contentId.isObjectId()) {
		      final IDfPersistentObject persistentObject = context.getSession().getObject(contentId);
		      if (persistentObject instanceof IDfSysObject) {
			          // The query matches component_id against the chronicle id, not the object
			          // id.
			          final IDfSysObject contentObject = (IDfSysObject) persistentObject;
			          //Test if object is a component
			          result = !contentObject.getAssembledFromId().isNull()
			                  || context.getSession().getObjectByQualification("dmr_containment where component_id = '"
			                          + contentObject.getChronicleId().getId() + "'") != null;
			}
		}
		return result;
	}

}
