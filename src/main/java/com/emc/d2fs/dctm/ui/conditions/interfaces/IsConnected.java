/*
 * Condition that is true when the context can supply a session and false when getting one throws
 * D2MissingSessionException.
 */
package com.emc.d2fs.dctm.ui.conditions.interfaces;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsConnected implements ICondition {

    /*
     * (non-Javadoc)
     * 
     * @see com.emc.d2fs.dctm.ui.conditions.ICondition#isValid(com.emc.d2fs.dctm.web.services.D2fsContext, java.util.Map)
     */
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
        boolean result = false;
        try {
            // The session is fetched only to test that it exists; any other exception propagates
            // to the caller instead of giving false.
            context.getSession();
            result = true;
        } catch (D2MissingSessionException e) {
            result = false;
        }
        return result;
    }

}
