/*
 * Condition that is true only when the session's query configuration exists, full text and facets
 * are both enabled, and the reported DFC version is 6.6 or later. A missing session gives false
 * instead of an exception.
 */
package com.emc.d2fs.dctm.ui.conditions.options;

import com.seldevia.fc.client.IDfSession;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsFacetEnabled implements ICondition
{

    public boolean isValid(final D2fsContext context, final Map<String, Object> attributes)
		throws Exception
    {
		boolean result = false;

		try 
		{
	    	final IDfSession session = context.getSession();
	    	final ID2QueryConfig queryConfig = D2QueryConfig.getInstance(session);
	
	    	if (queryConfig != null)
	    	{	    		
	    		// The version test runs first and short-circuits, so the configuration flags are
	    		// read only on a new enough DFC.
	    		result =  isVersionAtLeast66(DfUtilEx.getDFCVersion()) && 
	    				queryConfig.isFullTextEnabled()  && queryConfig.isFacetsEnabled();	
	    	} 
		} 
		catch (D2MissingSessionException e) { /* Ignore it don't throw exception */ }

		return result;
    }

    private static boolean isVersionAtLeast66(final String version)
    {
		// For example, "6.7.0000.1" splits into 6 and 7 and passes, while "7" alone gives minor 0
		// and still passes because major is above 6.
		final String[] parts = version.split("\\.");
		final int major = versionPart(parts, 0);
		final int minor = versionPart(parts, 1);
		return major > 6 || (major == 6 && minor >= 6);
    }

    private static int versionPart(final String[] parts, final int index)
    {
		if (index >= parts.length)
		{
			return 0;
		}
		// This removes everything from the first non-digit onward, so "6SP1" becomes "6", and a
		// part like "x" becomes empty and counts as 0 rather than throwing.
		final String digits = parts[index].trim().replaceAll("\\D.*$", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
    }
}
