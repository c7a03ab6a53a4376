/*
 * Prepares or updates a distribution for the clicked object. It picks a distribution configuration
 * from the request parameter, from the clicked tracker's own config_name, or from the first
 * configuration valid for the document, and rejects names the document does not allow. It then
 * finds or creates a tracker, locks it, stores the recipient list sent under the configuration's
 * target attribute and saves it. Finally it either starts the start-distribution method or audits
 * and starts the recipients-relation method, passing only the tracker id.
 */
package com.emc.d2fs.dctm.distribution;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.D2ModuleDocConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.distribution.D2DistributionConfig;
import com.emc.d2.api.config.modules.distribution.ID2DistributionConfig;
import com.emc.d2.api.distributions.D2cDistributionTracker;
import com.emc.d2.api.distributions.ID2cDistributionTracker;
import com.emc.d2.api.methods.D2DISTCreateRecipientsRelationMethod;
import com.emc.d2.api.methods.D2DISTStartDistributionMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.util.List;

public final class DistributionPrepare implements IDistributionConstants
{
  /**
   * Returns the success root node in every normal path, including when nothing is changed because
   * the target attribute was not submitted.
   */
  public XmlNode process(D2fsContext context) throws Exception
  {
    XmlNode result = XmlFactory.getRootSuccess();

    // Get arguments
    ParameterParser parameterParser = context.getParameterParser();
    IDfPersistentObject perObj = context.getFirstObject();

    // Get parameters
    String sConfigName = parameterParser.getStringParameter(PARAM_CONFIG_NAME, null);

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

    // A tracker that was clicked directly supplies its own config name, overriding any name passed
    // as a parameter.
    if (sysObject.getTypeName().equals("d2c_distribution_tracker"))
    {
      tracker = (ID2cDistributionTracker) sysObject;
      sConfigName = tracker.getString("config_name");
    }

    if (sConfigName != null)
    {
      // Check if the user has access rights on the config
      List<String> configNames = null;

      // Support for documents and distribution trackers
      if (sysObject.getTypeName().equals("d2c_distribution_tracker"))
      {
        // For a tracker, the allowed configurations are computed from its linked document rather
        // than from the tracker object itself.
        configNames =
            D2ModuleDocConfig.findValidConfigNames(tracker.getDocument(),
                                                   "d2_distribution_config");
      }
      else
      {
        configNames = D2ModuleDocConfig.findValidConfigNames(sysObject, "d2_distribution_config");
      }

      // Applies whether the name came from the parameter or from the tracker, so a tracker whose
      // configuration is no longer valid for its document is refused.
      if (!configNames.contains(sConfigName))
      {
        String[] messageArgs = new String[]
        {
            sysObject.getObjectName()
        };
        D2fsExceptionManager.throwD2FailureException(context, "distributionMissing", null);
      }

      // If necessary, get the configuration
      config =
          D2DistributionConfig.getInstanceByName(context.getSession(),
                                                 sConfigName);
    }
    else
    {
      // If necessary, get the configuration
      List<String> configNames = D2ModuleDocConfig.findValidConfigNames(sysObject, "d2_distribution_config");
      // Without a config name the first valid name wins, e.g. valid names [A, B] select A; a null
      // or empty list aborts with distributionMissing.
      if (configNames != null && configNames.size() != 0)
      {
        config = D2DistributionConfig.getInstanceByName(context.getSession(), configNames.get(0).toString());
      }
      else
      {
        D2fsExceptionManager.throwD2FailureException(context, "distributionMissing", new String[] { sysObject.getObjectName() });
      }
    }

    // Name of the document attribute whose submitted value carries the recipient list.
    String targetAttrName = config.getTargetAttribut();

    List<String> listAttrName = parameterParser.getListParameter(PARAM_LIST);

    // Work is done only when the target attribute is among the submitted attribute names.
    if (listAttrName.contains(targetAttrName))
    {

      // The default passed is the empty string when the parameter exists and null when it is
      // absent; the value is then split on the not sign character into separate recipients.
      String attrValue =
          parameterParser.getStringParameter(targetAttrName,
                                             parameterParser.hasParameter(targetAttrName)
                                                 ? ""
                                                 : null);

      List<String> listValues =
          StringUtil.split(attrValue, "\u00ac");

      // Reuses a tracker already in preparation for this document and configuration before
      // creating a new one.
      if (tracker == null)
      {
        // No tracker defined, try to find one
        tracker = D2cDistributionTracker.getObjectInPreparation(sysObject, config.getObjectName());
      }

      // No tracker exists for this document, we create it
      boolean isPrepareAction = tracker == null;
      // isPrepareAction is true only when a tracker is created here, and it selects the prepare or
      // update audit event below.
      if (tracker == null)
      {
        String configLabelName = config.getLabelValue(context.getSessionLocale());
        // Falls back to the configuration's object name when it has no label for the session
        // locale.
        if (configLabelName.length() == 0)
        {
          configLabelName = config.getObjectName();
        }
        tracker = D2cDistributionTracker.newObject(context.getSession(), configLabelName, sysObject);

        // Stores the config name so a later call on this tracker can recover it from the tracker
        // alone.
        tracker.setString("config_name", config.getObjectName());
      }

      // Checked before locking and writing recipients, so an update in progress leaves the tracker
      // untouched.
      if (tracker.isInUpdate())
      {
        // Update is on progress, manage the error
        D2fsExceptionManager.throwD2FailureException(context, "updateInProgress", null);
      }

      tracker.lockForUpdate();

      // Save the recipients
      tracker.setXmlRecipients(listValues);
      // Recipients must be saved before either server method starts, because the methods receive
      // only the tracker id.
      tracker.save();

      // Support for documents and distribution trackers
      if (sysObject.getTypeName().equals("d2c_distribution_tracker"))
      {
        // tracking object without previously defined document
        sysObject = tracker.getDocument();
      }

      // Status is compared as a string; any other value leads to the audit and recipients-relation
      // path.
      if (tracker.getStatus().equals("11"))
      {
        // Launch the start action
        D2Method.startWithCallerInfo(context.getSession(),
                                     D2DISTStartDistributionMethod.class,
                                     Boolean.TRUE, 
                                     tracker.getObjectId());
      }
      else
      {
        // Audits against the document, since sysObject was replaced by the tracker's document when
        // a tracker was clicked.
        D2AuditConfig.apply(sysObject, isPrepareAction ? "d2_distribution_prepare" : "d2_distribution_update", tracker.getObjectName(), "", "", "", null);

        // Launch the CreateRecipientsRelations task
        D2Method.startWithCallerInfo(context.getSession(),
                                     D2DISTCreateRecipientsRelationMethod.class,
                                     Boolean.TRUE, 
                                     tracker.getObjectId());
      }
    }

    return result;
  }

}
