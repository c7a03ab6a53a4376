package com.emc.d2fs.dctm.ui.conditions.options;

import com.emc.d2.api.comments.AcrobatCommentConnector;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * This class defines the CanAcrobatComment condition to check if an Acrobat comment server URL is configured.
 */
public final class CanAcrobatComment implements ICondition
{

    public boolean isValid(D2fsContext context, Map<String, Object> attributes)
		throws Exception 
    {
		boolean result = true;

		String url = AcrobatCommentConnector.getCacheUrlServer(context.getSession());

		if ((url == null) || (url.length() == 0))
		{
			result = false;
		}

		return result;
    }
}
