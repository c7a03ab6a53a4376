/*
 * Condition that holds when the first context object is a workflow tracker and the current user is
 * its owner, a superuser or a system administrator. For any other object it is false.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfUser;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * 
 * Class that determines if the current logged user have the necessary permissions'level to launch
 * scheduled workflow
 * 
 */
public class HasPermitLevelToLaunchScheduledWorkflow implements ICondition {

  @Override
  public boolean isValid(final D2fsContext context, final Map<String, Object> attributes)
      throws Exception {
    boolean result = false;

    // The current user is fetched before the type check, so the lookup runs even when the
    // condition turns out false.
    final IDfUser user = context.getSession().getUser(null);

    final IDfPersistentObject perObject = context.getFirstObject();

    if (perObject instanceof ID2cWorkflowTracker) {
      final ID2cWorkflowTracker tracker = (ID2cWorkflowTracker) perObject;
      // The tracker's owner_name attribute stands in for the supervisor and is compared
      // case-sensitively with the user name.
      final String supervisorName = tracker.getString("owner_name");
      result =
          user.getUserName().equals(supervisorName) || user.isSuperUser() || user.isSystemAdmin();
    }
    return result;
  }

}
