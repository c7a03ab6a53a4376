/*
 * Applies one user's accept or reject answer to a distributed document. process reads the
 * configuration name, the action and the signoff flag from the request parameters, and checks that
 * the context's first object is a sysobject. It then finds that document's distribution tracker,
 * writes the new user state to the tracker, and records matching audit entries. The state codes
 * written here ("3" for accept, "2" for reject) are the same literals DistributionContent filters
 * on when it lists distributed documents.
 */
package com.emc.d2fs.dctm.distribution;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.distributions.D2cDistributionTracker;
import com.emc.d2.api.distributions.ID2cDistributionTracker;
import com.emc.d2fs.dctm.signoff.SignOff;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DistributionAction {
   private static final Logger LOG = LoggerFactory.getLogger(DistributionAction.class.getName());

   public static String PARAM_CONFIG_NAME = "config_name";

   public static String PARAM_ACTION = "action";

   public static String ACTION_ACCEPT = "accept";

   public static String ACTION_REJECT = "reject";

   public static String PARAM_SIGNOFF_REQUIRED = "signoff_required";

   /**
    * signoff_required = 0, there is no signoff action. Just simple accept or reject signoff_required = 1, it is one
    * signoff action
    * 
    * @param context
    *            the D2FS context holding the object and the parameters
    * @return always true
    * @throws Exception
    *            when the object is not a sysobject or the distribution update fails
    */
   public boolean process(D2fsContext context) throws Exception {
      ParameterParser parameterParser = context.getParameterParser();

      IDfPersistentObject perObj = context.getFirstObject();
      String sConfigName = parameterParser.getStringParameter(PARAM_CONFIG_NAME, null);
      String sAction = parameterParser.getStringParameter(PARAM_ACTION, null);
      // signoff_required defaults to false when absent, so only the plain accept or reject audit
      // entry is written.
      boolean signoff = parameterParser.getBooleanParameter(PARAM_SIGNOFF_REQUIRED, false);
      String signoffIntention = parameterParser.getStringParameter(SignOff.PARAM_SIGNOFF_INTENTION, null);

      IDfSysObject sysObject = null;

      // Only sysobjects can be distributed here; any other object is reported through the
      // exception manager under the notASysObject key.
      if (perObj instanceof IDfSysObject) {
         sysObject = (IDfSysObject) perObj;
      } else {
         D2fsExceptionManager.throwD2FailureException(context, "notASysObject", null);
      }

      // The tracker is looked up from the document together with the requested configuration name,
      // and its object name becomes the first argument of the accept or reject audit entry.
      ID2cDistributionTracker tracker = D2cDistributionTracker.getObjectInProgress(sysObject, sConfigName);
      if (sAction.equals(ACTION_ACCEPT)) {
         tracker.changeUserRelationState("3");

         D2AuditConfig.apply(sysObject, "d2_distribution_accept", tracker.getObjectName(), "", "", "", null);

         // The signoff audit is written in addition to the accept entry and carries the signoff
         // intention parameter, which stays null when the request does not supply it.
         if (signoff) {
            D2AuditConfig.apply(sysObject, "d2_distribution_accept_signoff", signoffIntention, null, null, null, null);
         }

      } else if (sAction.equals(ACTION_REJECT)) {
         tracker.changeUserRelationState("2");
         D2AuditConfig.apply(sysObject, "d2_distribution_reject", tracker.getObjectName(), "", "", "", null);

         if (signoff) {
            D2AuditConfig.apply(sysObject, "d2_distribution_reject_signoff", signoffIntention, null, null, null, null);
         }
      }

      // An action that is neither accept nor reject changes nothing and still returns true.
      return true;
   }
}
