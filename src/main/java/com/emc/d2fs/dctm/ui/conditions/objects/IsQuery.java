/*
 * Decides whether the first selected item counts as a query, by its type name when it is a sys
 * object and otherwise by the text of its id.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsQuery implements ICondition
{

    @Override
    public boolean isValid(final D2fsContext context, final Map<String, Object> attributes)
		throws Exception
    {
		boolean result = false;

		IDfPersistentObject persistentObject = context.getFirstObject();
		if (persistentObject != null && persistentObject instanceof IDfSysObject)
		{
			final String typeName = ((IDfSysObject) persistentObject).getTypeName();
			// This is a prefix match, so any type whose name begins with "d2c_query" passes; only
			// the exact category type name is excluded.
			result = typeName.startsWith("d2c_query") && !typeName.equals("d2c_query_category");
		}
		else
		{
			// Reached when there is no first object or it is not a sys object; then only the id
			// text "node_last_search" counts as a query.
			IDfId contentId = context.getFirstId();
			result = (contentId != null) && contentId.toString().equals("node_last_search");
		}

		return result;
    }
}
