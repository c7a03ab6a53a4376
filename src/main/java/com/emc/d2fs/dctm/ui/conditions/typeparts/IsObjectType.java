package com.emc.d2fs.dctm.ui.conditions.typeparts;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public final class IsObjectType implements ICondition
{
	private static final String EXCLUDE = "exclude";

	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		boolean result = false;
		String typeName = (String) attributes.get("value");
		List<String> ltypeName = StringUtil.split(typeName, "\u00ac");

		String typeNameExcluded = (String) attributes.get(EXCLUDE);
		List<String> ltypeNameExcluded = null;
		if (!StringUtil.isNullOrEmpty(typeNameExcluded))
		{
			ltypeNameExcluded = StringUtil.split(typeNameExcluded, "\u00ac");
		}

		try
		{
			int i, j;
			String selectedTypeName;

			int count = context.getObjectCount();
			// Objects are visited in order and the first decisive one wins. Example: value "a¬b",
			// exclude "c", and objects typed [c-subtype, a]: the first object returns false before
			// the second is ever seen.
			for (i = 0; i < count; i++)
			{
				IDfPersistentObject persistentObject = context.getObject(i);
				// A null object is skipped. result is still false at this point, because any
				// earlier true would already have returned.
				if (persistentObject != null)
				{
					selectedTypeName = persistentObject.getType().getName();
					if (ltypeNameExcluded != null)
					{
						for (j = 0; j < ltypeNameExcluded.size(); j++)
						{
							result = DfTypeUtil.isSubType(context.getSession(), selectedTypeName, ltypeNameExcluded.get(j));
							if (result)
							{
								return false;
							}
						}
					}

					// Any single matching type name is enough, so the loop breaks on the first
					// match.
					for (j = 0; j < ltypeName.size(); j++)
					{
						result = DfTypeUtil.isSubType(context.getSession(), selectedTypeName, ltypeName.get(j));
						if (result)
						{
							break;
						}
					}
				}
				if (result)
					return result;
			}
		}
		catch (D2MissingSessionException e)
		{
		}
		return result;
	}
}
