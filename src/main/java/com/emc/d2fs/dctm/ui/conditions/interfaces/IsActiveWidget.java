/*
 * Condition that is true when the request's widgetType parameter contains any of the widget types
 * listed in the condition's value attribute.
 */
package com.emc.d2fs.dctm.ui.conditions.interfaces;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public final class IsActiveWidget implements ICondition {

    /*
     * (non-Javadoc)
     * 
     * @see com.emc.d2fs.dctm.ui.conditions.ICondition#isValid(com.emc.d2fs.dctm.web.services.D2fsContext, java.util.Map)
     */
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
        boolean result = false;
        // With no widgetType parameter the condition is false and the attributes are never read.
        String widgetName = context.getParameterParser().getStringParameter("widgetType", null);
        if (widgetName == null) {
            return false;
        }
        String widgetTypes = (String)attributes.get("value");
        // The value attribute holds several widget types joined by a separator character, which
        // are split back into a list here.
        List<String> lWidgetTypes = StringUtil.split(widgetTypes, "\u00ac");

        for (String widgetType : lWidgetTypes) {
            // Matching is by substring, not equality: with types Doclist and Browser, the name
            // DoclistWidget matches on the first and the loop stops. An empty list leaves the
            // result false.
            result = ((widgetName != null) && (widgetName.contains(widgetType)));
            if (result) {
                break;
            }
        }
        return result;
    }

}
