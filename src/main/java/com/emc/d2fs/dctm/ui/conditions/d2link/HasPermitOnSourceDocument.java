package com.emc.d2fs.dctm.ui.conditions.d2link;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.d2.api.d2link.ID2Link;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * this class is used by d2 component to know if the user has permit on the source document
 */
public final class HasPermitOnSourceDocument implements ICondition {

    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
        boolean result = false;
        String permitName = (String)attributes.get("value");
        int permitValue = DfUtilEx.getPermitFromString(permitName);
        ID2Link d2Link = (ID2Link)context.getFirstObject();
        IDfSysObject sysObject = d2Link.getSrcObject();
        if (sysObject != null && sysObject.getPermit() >= permitValue) {
            result = true;
        }
        return result;
    }

}
