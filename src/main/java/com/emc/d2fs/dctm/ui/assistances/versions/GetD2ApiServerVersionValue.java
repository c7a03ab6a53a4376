/*
 * Asks the API server for its version by running the version server method through D2Method on the
 * current session. It returns that version prefixed with "v". Any failure, including a missing
 * session, gives an empty string rather than an exception.
 */
package com.emc.d2fs.dctm.ui.assistances.versions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2.api.methods.D2GetApiServerVersionMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

public final class GetD2ApiServerVersionValue
  implements IJavaAssistance
{
  public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes)
    throws DfException, D2fsException
  {
    String version;
    try
    {
      IDfSession session = context.getSession();

      // Passes null as the method arguments and reads the answer from the returned map under the
      // "message" key.
      Map container = D2Method.start(session, D2GetApiServerVersionMethod.class, null);

      version = new StringBuilder().append('v').append((String)container.get("message")).toString();
    } catch (Exception e) {
      version = "";
    }

    return version;
  }
}
