/*
 * Reports the repository server version from the current session, prefixed with "v". Only a
 * missing session is turned into an empty string. Other DfExceptions raised while reading the
 * version propagate to the caller.
 */
package com.emc.d2fs.dctm.ui.assistances.versions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

public final class GetDocumentumVersionValue
  implements IJavaAssistance
{
  public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes)
    throws DfException, D2fsException
  {
    String version;
    try
    {
      IDfSession session = context.getSession();
      // For example, a server version string "7.3" becomes "v7.3".
      version = new StringBuilder().append('v').append(session.getServerVersion()).toString();
    } catch (D2MissingSessionException e) {
      version = "";
    }

    return version;
  }
}
