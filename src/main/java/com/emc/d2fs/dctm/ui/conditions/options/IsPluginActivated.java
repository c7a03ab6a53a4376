package com.emc.d2fs.dctm.ui.conditions.options;

import com.emc.d2.api.config.modules.plugin.D2PluginConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * This class defines the IsPluginActivated condition to check if the specified plugin is activated.
 */
public final class IsPluginActivated implements ICondition
{

    public boolean isValid(final D2fsContext context,
						final Map<String, Object> attributes)
		throws Exception
    {
		final String value = (String) attributes.get("value");
		return D2PluginConfig.canApply(value, context.getSession(), null, null);
    }
 }
