/*
 * Condition that holds when the context's first object is a sysobject whose assembled-from id is
 * set. Any other kind of object, or a missing one, yields false.
 */
package com.emc.d2fs.dctm.ui.conditions.vd;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * 
 * Class that determines if a sysobject is an assembly of a Virtual Document
 * 
 */
public final class IsAssembly implements ICondition {

    @Override
    public boolean isValid(final D2fsContext context, final Map<String, Object> attributes)
        throws Exception {

        boolean result = false;
        final IDfPersistentObject persistentObject = context
            .getFirstObject();
        if (persistentObject instanceof IDfSysObject) {
            final IDfSysObject sysObject = (IDfSysObject) persistentObject;

            // A null assembled-from id means the object was not assembled from anything, so the
            // condition stays false.
            result = !sysObject.getAssembledFromId().isNull();
        }
        return result;
    }
}
