/*
 * Condition that holds when the request context reports a touch client; the attribute map is
 * ignored and the context alone decides.
 */
package com.emc.d2fs.dctm.ui.conditions.useragent;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * User Agent Touch Client Condition class
 *
 */
public final class IsTouchClient implements ICondition {

    @Override
    public boolean isValid(final D2fsContext context, final Map<String, Object> attributes)
        throws Exception {
        return context.isTouchClient();
    }
}
