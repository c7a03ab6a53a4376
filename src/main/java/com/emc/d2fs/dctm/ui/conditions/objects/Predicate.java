/*
 * Runs the DQL qualification held in the "value" attribute and is true when it finds an object. If
 * the text contains "$value(", it is expanded once per selected object and run for each one in
 * turn.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class Predicate implements ICondition
{
    public Predicate()
    {
        super();
    }

    @Override
    public boolean isValid(final D2fsContext context,
							final Map<String, Object> attributes)
        throws Exception
    {
		boolean result = false;

		String predicate = (String) attributes.get("value");
		final String strAllValid = (String) attributes.get("all_valid");
		// Anything but a case-insensitive "true" gives false, so a missing key means a single
		// matching object is enough.
		boolean allValid = (strAllValid != null) ? Boolean.valueOf(strAllValid) : false;

		if (predicate.indexOf("$value(") != -1)
		{
			final int count = context.getObjectCount();
			for (int i = 0; i < count; i++)
			{
				final IDfPersistentObject persistentObject = context.getObject(i);
				if (persistentObject != null)
				{
					String tmpPredicate = D2DollarReplace.getStringForDql(predicate, persistentObject);

					// A null id from getIdByQualification means no object satisfied the expanded
					// qualification.
					result = !context.getSession().getIdByQualification(tmpPredicate).isNull();
					// The loop stops once the outcome is settled: in any-mode on a hit, in
					// all-mode on a miss. Otherwise result keeps the last evaluated object's
					// outcome, and stays false when there are no objects.
					if ((result && !allValid) || (!result && allValid))
					{
						break;
					}
				}
			}
		}
		else
		{
			result = !context.getSession().getIdByQualification(predicate).isNull();
		}

		return result;
    }

}
