/*
 * Reports whether the session user belongs to any group listed in the value attribute.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfSession;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public final class IsUserInGroup implements ICondition {

    /** {@inheritDoc} */
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
        boolean result = false;
        IDfSession session = context.getSession();
        // Group names in the value attribute are separated by the not sign.
        List<String> groupList = StringUtil.split((String) attributes.get("value"), "\u00ac");
        for (String groupName : groupList) {
            result = DfUserUtil.isUserInGroup(session, groupName);
            // The result is overwritten on each pass, so breaking at the first match keeps a true
            // answer from being replaced by a later false one.
            if (result == true) {
                break;
            }
        }
        return (result);
    }
}
