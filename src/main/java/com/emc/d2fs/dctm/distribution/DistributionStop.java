/*
 * Stops a distribution for the object the user selected, which may be either a document or a
 * distribution tracker. process takes the first object and the config name parameter from the
 * context; a tracker's own config_name replaces that parameter. When a config name is set, it must
 * be among the valid distribution configs of the underlying document, or a failure is raised. The
 * tracker is then used directly or looked up, its status changed to "12", and the stop audited
 * against its document.
 */
package com.emc.d2fs.dctm.distribution;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.modules.D2ModuleDocConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.distributions.D2cDistributionTracker;
import com.emc.d2.api.distributions.ID2cDistributionTracker;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.util.List;

public class DistributionStop implements IDistributionConstants
{
  public boolean process(D2fsContext context) throws Exception
  {
    // Get arguments
    ParameterParser parameterParser = context.getParameterParser();
    IDfPersistentObject perObj = context.getFirstObject();

    // Get parameters
    String sConfigName = parameterParser.getStringParameter(PARAM_CONFIG_NAME, null);

    IDfSysObject sysObject = null;
    if (perObj instanceof IDfSysObject)
    {
      sysObject = (IDfSysObject) perObj;
    }
    else
    {
      // Item on which the user clicked is not a SysObject, there's a problem
      D2fsExceptionManager.throwD2FailureException(context, "notASysObject", null);
    }

    // Support for documents and distribution trackers
    ID2cDistributionTracker tracker = null;

    if (sysObject.getTypeName().equals("d2c_distribution_tracker"))
    {
      tracker = (ID2cDistributionTracker) sysObject;
      // A tracker carries its own config name, so any value passed as a parameter is overridden
      // here.
      sConfigName = tracker.getString("config_name");
    }

    if (sConfigName != null)
    {
      // Check if the user has access rights on the config
      List<String> configNames = D2ModuleDocConfig.findValidConfigNames(tracker != null ? tracker.getDocument() : sysObject, "d2_distribution_config");
      if (!configNames.contains(sConfigName))
      {
        D2fsExceptionManager.throwD2FailureException(context, "insufficientRights", null);
      }
    }

    if (tracker == null)
    {
      // Reached only when a document was selected; the config name may still be null if no
      // parameter was given.
      tracker = D2cDistributionTracker.getObject(sysObject, sConfigName);
    }

    // If no tracker is found, nothing is changed or audited, yet true is still returned.
    if (tracker != null)
    {
      // Finally we change the status
      tracker.changeTrackerStatus("12");

      // Apply audit
      D2AuditConfig.apply(tracker.getDocument(), "d2_distribution_stop", tracker.getObjectName(), "", "", "", null);
    }
    return true;
  }

}
