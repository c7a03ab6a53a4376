/*
 * Condition that decides whether the current user may abort a workflow, reached either from a
 * workflow tracker or from inbox queue items. For a tracker, the workflow must exist,
 * tracker_state must be below 2, and the user must be the workflow supervisor, a superuser or a
 * system administrator. For queue items, each acquired item is followed through its work item to
 * its workflow, and the same user test is applied.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Class that determines if the current logged user can abort the workflow
 * 
 */
public final class CanAbortWorkflow implements ICondition {

  private static final Logger LOG = LoggerFactory.getLogger(CanAbortWorkflow.class.getName());

  @Override
  public boolean isValid(final D2fsContext context, final Map<String, Object> attributes)
      throws Exception {
    boolean result = false;
    final IDfSession dfSession = context.getSession();

    final Object obj = context.getFirstObject();

    // Only the type of the first object picks the branch; the queue item branch then casts every
    // object in the context to a queue item.
    if (obj instanceof ID2cWorkflowTracker) {
      final ID2cWorkflowTracker tracker = (ID2cWorkflowTracker) obj;
      if (tracker != null) {
        final IDfWorkflow wf;
        try {
          // Any exception from getWorkflow, the attribute read or the user lookup is swallowed,
          // leaving the result false.
          wf = tracker.getWorkflow();
          if ((wf != null) && (tracker.getInt("tracker_state") < 2)) {
            final IDfUser usr = dfSession.getUser(null);
            // The supervisor name is compared case-sensitively; superuser or system administrator
            // rights pass regardless of the name.
            result = usr.getUserName().equals(wf.getSupervisorName()) || usr.isSuperUser()
                || usr.isSystemAdmin();
          }
        } catch (final Exception e) {
        }
      }
    }

    else if (obj instanceof IDfQueueItem) {
      final int count = context.getObjectCount();
      // The result holds the answer for the last checked item, and the loop stops at the first
      // item that denies. True therefore needs every checked item to allow the abort. Items that
      // are null, not acquired, without a work item, or with a null workflow id keep the previous
      // value. For example, with A allowed and B not acquired, the result is true.
      for (int i = 0; i < count; i++) {
        final IDfQueueItem inbox = (IDfQueueItem) context.getObject(i);
        if ((inbox != null) && inbox.getTaskState().equalsIgnoreCase("acquired")) {
          try {
            final IDfWorkitem wi = inbox.getWorkitem();
            if ((wi != null) && !wi.getWorkflowId().isNull()) {
              final IDfWorkflow wf2 = (IDfWorkflow) dfSession.getObject(wi.getWorkflowId());
              final IDfUser usr = dfSession.getUser(null);
              result = usr.getUserName().equals(wf2.getSupervisorName()) || usr.isSuperUser()
                  || usr.isSystemAdmin();
              if (!result) {
                break;
              }
            }
          } catch (final Exception e) {
            // A failure on one item is logged and the loop moves on to the next.
            LOG.warn("** Error : WorkItem Not Found **");
          }
        }
      }
    }

    return result;
  }
}
