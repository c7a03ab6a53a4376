package com.emc.d2fs.dctm.ui.conditions.vd;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Class that determines if a sysobject is a virtual document
 *
 */

public final class IsVD implements ICondition {

    @Override
    public boolean isValid(final D2fsContext context, final Map<String, Object> attributes)
        throws Exception {
        boolean result = false;
        final IDfPersistentObject persistentObject = context
            .getFirstObject();
        if (persistentObject instanceof IDfSysObject) {
            // Get the Content Object from the first Id passed in context
            final IDfSysObject sysObject = (IDfSysObject) persistentObject;
            result = sysObject.isVirtualDocument();
        }
        return result;
    }
}
