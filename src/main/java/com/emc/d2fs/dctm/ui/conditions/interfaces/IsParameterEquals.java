/*
 * Compares the request parameter named by the "parameter" attribute with the "value" attribute,
 * and passes only on an exact, case-sensitive match.
 */
package com.emc.d2fs.dctm.ui.conditions.interfaces;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsParameterEquals implements ICondition {

    /*
     * (non-Javadoc)
     * 
     * @see com.emc.d2fs.dctm.ui.conditions.ICondition#isValid(com.emc.d2fs.dctm.web.services.D2fsContext, java.util.Map)
     */
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
        String parameter = (String)attributes.get("parameter");
        String requiredValue = (String)attributes.get("value");
        // An absent request parameter falls back to the empty string. A missing "value" attribute
        // is null, which equals() never matches.
        String value = context.getParameterParser().getStringParameter(parameter, "");
        return value.equals(requiredValue);
    }

}
