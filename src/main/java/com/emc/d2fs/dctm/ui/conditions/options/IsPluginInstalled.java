/*
 * Finds classes named like "*Plugin" that implement ID2fsPlugin, creates each one with its
 * no-argument constructor, and returns true at the first one whose product name equals the "value"
 * attribute, ignoring case. The scan and instantiation run again on every call.
 */
package com.emc.d2fs.dctm.ui.conditions.options;

import com.emc.common.java.utils.ClassUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.ID2fsPlugin;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class defines the IsPluginInstalled condition to check if the specified plugin is installed.
 * 
 */
public final class IsPluginInstalled implements ICondition
{

    public boolean isValid(final D2fsContext context, final Map<String, Object> attributes)
		throws Exception
    {
		boolean result = false;

		String value = (String) attributes.get("value");

		final Set<String> classNames = ClassUtil.searchClassesByNameAndInterface(
			"*Plugin",
			ID2fsPlugin.class);

		for (Iterator<String> classNamesIterator = classNames.iterator(); 
				classNamesIterator.hasNext();)
		{
			final String className = classNamesIterator.next();

			// Don't load the interface itself
			if (className.equals(ID2fsPlugin.class.getName())) continue;

			try
			{
				final Class<?> c = Class.forName(className);
				// Class.newInstance needs an accessible no-argument constructor; a class that
				// cannot be loaded, created or cast is skipped by the catch below.
				final ID2fsPlugin plugin = (ID2fsPlugin) c.newInstance();
				// A missing "value" attribute makes this call throw, and the catch skips that
				// class, so the result stays false.
				if (value.equalsIgnoreCase(plugin.getProductName()))
				{
					result = true;
					break;
				}
			} 
			catch (Exception e)
			{
				continue;
			}
		}

		return result;
    }
}
