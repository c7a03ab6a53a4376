/*
 * Finds plugin classes through a classpath search, instantiates each one and collects their full
 * names. It returns the names sorted, without duplicates, and joined by ", ". A plugin that cannot
 * be loaded or created is logged and left out, so one bad plugin does not stop the others from
 * being listed.
 */
package com.emc.d2fs.dctm.ui.assistances.versions;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ClassUtil;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.ID2fsPlugin;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GetPluginsVersionValue
  implements IJavaAssistance
{
  private static final Logger LOG = LoggerFactory.getLogger(GetPluginsVersionValue.class);

  public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes)
    throws DfException, D2fsException
  {
    StringBuilder result = new StringBuilder();

    // A TreeSet sorts the names in natural string order and drops duplicates, which makes the
    // output order independent of the search order.
    Set versions = new TreeSet();
    // Matches class names ending in "Plugin" that implement ID2fsPlugin; the result holds class
    // names as strings.
    Set names = ClassUtil.searchClassesByNameAndInterface("*Plugin", ID2fsPlugin.class);

    Iterator namesIterator = names.iterator();

    while (namesIterator.hasNext())
    {
      String className = (String)namesIterator.next();

      // Skips the interface itself, which also matches the name pattern but cannot be
      // instantiated.
      if (className.equals(ID2fsPlugin.class.getName())) {
        continue;
      }
      try {
        Class plugin = Class.forName(className);
        ID2fsPlugin pluginObject = null;
        // Needs a public no-argument constructor; without one an exception is thrown and caught
        // below.
        pluginObject = (ID2fsPlugin)plugin.newInstance();

        String pluginversion = pluginObject.getFullName();
        versions.add(pluginversion);
      }
      catch (Throwable e) {
        LOG.error("{}", e);
      }
    }

    Iterator versionIterator = versions.iterator();

    while (versionIterator.hasNext()) {
      String version = (String)versionIterator.next();

      // Adds the separator only before the second and later entries. For example, names "B 1.0"
      // and "A 2.0" yield "A 2.0, B 1.0".
      if (result.length() != 0) {
        result.append(", ");
      }

      result.append(version);
    }

    return result.toString();
  }
}
