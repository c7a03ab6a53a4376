/*
 * Produces a display version string for the application. It resolves the alias %D2.app_version in
 * the session, queries the app_version column of dm_application when that gives nothing, and
 * prefixes the value with 'v'. Any exception yields an empty string instead.
 */
package com.emc.d2fs.dctm.ui.assistances.versions;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

public final class GetD2DocAppVersionValue
  implements IJavaAssistance
{
  public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes)
    throws DfException, D2fsException
  {
    String version;
    try
    {
      IDfSession session = context.getSession();

      String appVersion = session.resolveAlias(null, "%D2.app_version");
      if ((appVersion == null) || (appVersion.equals(""))) {
        String DQL = "select app_version from dm_application where object_name = 'D2'";
        IDfCollection col = null;
        IDfQuery query = new DfQuery();
        try {
          query.setDQL(DQL);
          // The query is read-only and only its first row is used, so further rows named 'D2' are
          // ignored.
          col = query.execute(session, IDfQuery.DF_READ_QUERY);
          if (col.next())
            appVersion = col.getString("app_version");
        }
        finally {
          // Closing in finally releases the collection even when next or getString throws.
          if (col != null) {
            col.close();
          }
        }
      }
      // For example, an app_version of 16.5 becomes v16.5.
      version = new StringBuilder(String.valueOf('v')).append(appVersion).toString();
    } catch (Exception e) {
      version = "";
    }

    return version;
  }
}
