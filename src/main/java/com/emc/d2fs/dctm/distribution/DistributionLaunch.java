package com.emc.d2fs.dctm.distribution;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.D2ModuleDocConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.distribution.D2DistributionConfig;
import com.emc.d2.api.config.modules.distribution.ID2DistributionConfig;
import com.emc.d2.api.distributions.D2cDistributionTracker;
import com.emc.d2.api.distributions.ID2cDistributionTracker;
import com.emc.d2.api.methods.D2DISTStartDistributionMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.util.List;

/**
 * Starts a distribution for a document or a distribution tracker. Any failure is reported through
 * D2fsExceptionManager, so the method returns only true.
 */
public class DistributionLaunch implements IDistributionConstants
{
  public boolean process(D2fsContext context) throws Exception
  {
    // Get arguments
    ParameterParser parameterParser = context.getParameterParser();
    IDfPersistentObject perObj = context.getFirstObject();

    // Get parameters
    String sConfigName = parameterParser.getStringParameter(PARAM_CONFIG_NAME, null);
    IDfId iDocId = parameterParser.getIdParameter(PARAM_DOCID, true);

    IDfSysObject sysObject = null;
    ID2DistributionConfig config = null;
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

    // When the clicked object is itself a tracker, its stored config_name replaces the one sent in
    // the request.
    if (sysObject.getTypeName().equals("d2c_distribution_tracker"))
    {
      tracker = (ID2cDistributionTracker) sysObject;
      sConfigName = tracker.getString("config_name");
    }

    if (sConfigName != null)
    {
      // Check if the user has access right on the config
      List<String> configNames = null;
      // Support for documents and distribution trackers
      if (sysObject.getTypeName().equals("d2c_distribution_tracker"))
      {
        // For a tracker, access rights are checked on the document it tracks, not on the tracker
        // object.
        configNames =
            D2ModuleDocConfig.findValidConfigNames(tracker.getDocument(),
                                                   "d2_distribution_config");
      }
      else
      {
        configNames = D2ModuleDocConfig.findValidConfigNames(sysObject, "d2_distribution_config");
      }

      // The config name, whether requested or taken from a tracker, must be one of the names valid
      // for the document.
      if (!configNames.contains(sConfigName))
      {
        D2fsExceptionManager.throwD2FailureException(context, "insufficientRights", null);
      }
      // If necessary, get the config
      config =
          D2DistributionConfig.getInstanceByName(context.getSession(),
                                                 sConfigName);
    }
    else
    {
      // If necessary, get the config
      config = D2DistributionConfig.findValidConfig(sysObject);
      // sysObject and config are dereferenced below, so neither branch may continue with null.
      if (config == null)
      {
        D2fsExceptionManager.throwD2FailureException(context, "distributionMissing", new String[] { sysObject.getObjectName() });
      }
    }

    if (tracker == null)
    {
      // sConfigName is still null here when the config came from findValidConfig, so the lookup is
      // done without a config name.
      tracker = D2cDistributionTracker.getObject(sysObject, sConfigName);
    }

    String targetAttrName = config.getTargetAttribut();

    List<String> listAttrName = parameterParser.getListParameter(PARAM_LIST);

    // Recipients are rewritten only when the target attribute was submitted. Otherwise the
    // existing tracker is launched with its stored recipients.
    if (listAttrName.contains(targetAttrName))
    {
      // The default is an empty string only when the parameter was sent, and null when it was not.
      String attrValue =
          parameterParser.getStringParameter(targetAttrName,
                                             parameterParser.hasParameter(targetAttrName)
                                                 ? ""
                                                 : null);

      // Recipient values arrive joined by U+00AC.
      List<String> listValues =
          StringUtil.split(attrValue, "\u00ac");

      // Captured before a tracker is created, so the prepare audit is written only for a newly
      // created tracker.
      boolean isPrepareAction = tracker == null;
      if (tracker == null)
      {
        // An empty label falls back to the config object name.
        String configLabelName = config.getLabelValue(context.getSessionLocale());
        if (configLabelName.length() == 0)
        {
          configLabelName = config.getObjectName();
        }
        tracker = D2cDistributionTracker.newObject(context.getSession(), configLabelName, sysObject);

        tracker.setString("config_name", config.getObjectName());
      }
      tracker.lockForUpdate();

      // Save the recipients
      tracker.setXmlRecipients(listValues);

      // Support for documents and distribution trackers
      if (!iDocId.isNull() || !sysObject.getTypeName().equals("d2c_distribution_tracker"))
      {
        // IMPORTANT: use docId
        sysObject = (IDfSysObject) context.getSession().getObject(iDocId);
      }
      else
      {
        // tracking object without previously defined document
        sysObject = tracker.getDocument();
      }

      // Binds the tracker to the resolved document: docId wins unless the clicked object is a
      // tracker and no docId was given.
      tracker.fixDocumentVersion(sysObject);
      tracker.save();

      // Apply audit only if we're in the preparation workflow
      if (isPrepareAction)
      {
        D2AuditConfig.apply(sysObject, "d2_distribution_prepare", tracker.getObjectName(), "", "", "", null);
      }
    }
    else
    {
      // Support for documents and distribution trackers
      if (!iDocId.isNull() || !sysObject.getTypeName().equals("d2c_distribution_tracker"))
      {
        // IMPORTANT: use docId
        sysObject = (IDfSysObject) context.getSession().getObject(iDocId);
      }
      else
      {
        // tracking object without previously defined document
        sysObject = tracker.getDocument();
      }

      // Check if a distribution, not nominative, is not already in progress
      ID2cDistributionTracker inProgressTracker =
          D2cDistributionTracker.getObjectInProgress(sysObject, sConfigName);

      // In either case, check if the "prepare" or the "update" workflow is not already launched
      if (tracker.isInUpdate())
      {
        D2fsExceptionManager.throwD2FailureException(context, "updateInProgress", null);
      }

      // The in-progress check runs per document and config name, after the update check on this
      // tracker.
      if (inProgressTracker != null)
      {
        D2fsExceptionManager.throwD2FailureException(context, "distributionAlreadyInProgress", null);
      }

      // In this branch the tracker is saved before it is locked. The recipient branch locks it
      // first.
      tracker.fixDocumentVersion(sysObject);
      tracker.save();
      // Lock the tracker object to prevent any changes
      tracker.lockForUpdate();
    }

    // Finally, start the task
    if (tracker != null)
    {
      // The distribution task receives only the tracker id, so the tracker must be saved before
      // this point.
      D2Method.startWithCallerInfo(context.getSession(),
                                   D2DISTStartDistributionMethod.class,
                                   Boolean.TRUE, 
                                   tracker.getObjectId());
    }

    return true;
  }

}
