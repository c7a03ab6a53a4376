package com.emc.d2fs.dctm.ui.conditions.interfaces;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Check if the selected node type is the same as node type in xml config
 */
public final class IsNodeType implements ICondition {

    /*
     * (non-Javadoc)
     * 
     * @see com.emc.d2fs.dctm.ui.conditions.ICondition#isValid(com.emc.d2fs.dctm.web.services.D2fsContext, java.util.Map)
     */
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
        String type = (String)attributes.get("value");
        return context.getFirstId().toString().equals(type);
    }

}
