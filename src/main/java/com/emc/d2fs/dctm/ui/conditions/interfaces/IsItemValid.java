/*
 * Turns the configured "value" attribute into a boolean, so the condition holds only when that
 * text is "true", in any letter case.
 */
package com.emc.d2fs.dctm.ui.conditions.interfaces;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsItemValid implements ICondition {

    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
        boolean result;
        // A missing "value" attribute gives null, which Boolean.parseBoolean reads as false.
        String testBoolean = (String)attributes.get("value");
        try {
            result = Boolean.parseBoolean(testBoolean);
        } catch (RuntimeException e) {
            result = false;
        }
        return result;
    }

}
