/*
 * Reports whether full-text search is enabled in the query configuration loaded for the current
 * session. A missing session or a null configuration yields false instead of an error.
 */
package com.emc.d2fs.dctm.ui.conditions.options;

import com.seldevia.fc.client.IDfSession;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsFullTextSearchEnabled implements ICondition
{

    public boolean isValid(final D2fsContext context, final Map<String, Object> attributes)
		throws Exception
    {
		boolean result = false;

		// Only D2MissingSessionException is swallowed here; any other exception from the session
		// or configuration lookup still reaches the caller.
		try 
		{
	    	final IDfSession session = context.getSession();
	    	final ID2QueryConfig queryConfig = D2QueryConfig.getInstance(session);
	
	    	if (queryConfig != null)
	    	{
	    		result = queryConfig.isFullTextEnabled(); // Full text search
	    	} 
		} 
		catch (D2MissingSessionException e) { /* Ignore it don't throw exception */ }

		return result;
    }
}
