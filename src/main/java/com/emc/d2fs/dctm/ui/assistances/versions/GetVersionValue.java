/*
 * Resolves a version string from a comma-separated list of class or bundle names given in the
 * "version" attribute and returns the first one that yields a value, prefixed with "v". Each name
 * is tried in three ways: first as an IVersion class to instantiate, then as a system property
 * key, then as a resource bundle holding a "Version" key. The result is an empty string when no
 * name resolves.
 */
package com.emc.d2fs.dctm.ui.assistances.versions;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.AbstractVersion;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.IVersion;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class GetVersionValue
  implements IJavaAssistance
{
  public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes)
    throws DfException, D2fsException
  {
    String version = null;
    String classVersions = (String)attributes.get("version");
    // The "full" attribute selects the full version only when it is exactly "true", compared with
    // case-sensitive equals, so "TRUE" gives the short version.
    String full = (String)attributes.get("full");

    List classVersionList = StringUtil.split(classVersions, ',');
    for (int i = 0; i < classVersionList.size(); i++)
    {
      String classVersion = (String)classVersionList.get(i);
      try {
        // Any failure here, such as class not found, a failed cast or a failed instantiation,
        // moves on to the property and bundle fallbacks for the same name.
        Class classObject = ClassUtil.getMigrateClass(classVersion);

        IVersion versionObject = (IVersion)classObject.newInstance();

        if ((full != null) && 
          (full.equals(Boolean.TRUE.toString())))
          version = new StringBuilder(String.valueOf('v')).append(((AbstractVersion)versionObject).getFullVersion()).toString();
        else
          version = new StringBuilder(String.valueOf('v')).append(versionObject.getVersion()).toString();
      }
      catch (Exception e) {
        // The system property is looked up only after the class attempt has failed, and the class
        // wins when both exist.
        String property = System.getProperty(classVersion);
        if (property == null) {
          try {
            ResourceBundle rb = ResourceBundle.getBundle(classVersion);
            version = new StringBuilder(String.valueOf('v')).append(rb.getString("Version")).toString();
          }
          catch (MissingResourceException e1) {
          }
        }
        else {
          version = new StringBuilder(String.valueOf('v')).append(System.getProperty(classVersion)).toString();
        }
      }
      // Stops at the first name that resolves. For example, with "a.X,b.Y", where a.X has no
      // class, property or bundle and b.Y's getVersion returns "2.1", the result is "v2.1".
      if (version != null) {
        break;
      }
    }
    if (version == null) {
      version = "";
    }
    return version;
  }
}
