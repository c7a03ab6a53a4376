/*
 * True only when the first selected object is a sys object whose type is "d2c_query_category" or a
 * subtype of it, as checked through the session; any other selection yields false.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsQueryCategory implements ICondition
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
			// Unlike the prefix test in IsQuery, this asks the repository's type hierarchy, so a
			// subtype with an unrelated name still passes.
			result = DfTypeUtil.isSubType(context.getSession(), typeName, "d2c_query_category");
		}

		return result;
    }
}
