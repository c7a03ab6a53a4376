/*
 * Builds a label from the current archive configuration object in the repository, combining its
 * object name with its first version label. If no current configuration exists, it returns a
 * localized message instead, so the caller always gets a string and never null.
 */
package com.emc.d2fs.dctm.ui.assistances.versions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

public class GetConfigVersionValue
  implements IJavaAssistance
{
  public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes)
    throws DfException, D2fsException
  {
    String version = "";

    IDfSession session = context.getSession();

    // The "(all)" qualifier searches every version, and is_current=true narrows the result to the
    // current one; a null result means no matching object was found.
    IDfSysObject sysObjectCfg = (IDfSysObject)session.getObjectByQualification("d2_archive_config (all) where is_current=true");

    if (sysObjectCfg != null)
      version = sysObjectCfg.getObjectName() + " v" + sysObjectCfg.getVersionLabel(0).toString();
    else {
      // Falls back to the bundle's "D2ArchiveConfigNotSave" text when no current configuration
      // object exists.
      version = labelsBundle.getString("D2ArchiveConfigNotSave");
    }

    return version;
  }
}
