/*
 * Returns the client UI version that the caller sends as the request parameter "D2UIVersion",
 * taken from the context's parameter parser. If the parameter is absent, the result is the empty
 * string.
 */
package com.emc.d2fs.dctm.ui.assistances.versions;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

public class GetClientVersionValue
  implements IJavaAssistance
{
  public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes)
    throws DfException, D2fsException
  {
    String version = context.getParameterParser().getStringParameter("D2UIVersion", "");

    return version;
  }
}
