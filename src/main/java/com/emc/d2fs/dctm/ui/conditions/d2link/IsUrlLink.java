/*
 * Condition that is true only when the first selected object, cast to a D2 link, has an
 * action_type attribute of exactly URL.
 */
package com.emc.d2fs.dctm.ui.conditions.d2link;

import com.emc.d2.api.d2link.ID2Link;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsUrlLink implements ICondition {

    /*
     * (non-Javadoc)
     * 
     * @see com.emc.d2fs.dctm.ui.conditions.ICondition#isValid(com.emc.d2fs.dctm.web.services.D2fsContext, java.util.Map)
     */
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
        boolean result = false;
        ID2Link d2Link = (ID2Link)context.getFirstObject();
        // The comparison is case-sensitive, so a value such as url gives false.
        if (d2Link.getString("action_type").equals("URL")) {
            result = true;
        }
        return result;
    }

}
