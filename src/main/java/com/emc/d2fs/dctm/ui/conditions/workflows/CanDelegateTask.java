/*
 * Condition that decides whether a task can be delegated, with the objectType request parameter
 * choosing the path. For anything other than dm_activity, the work items behind the queue items in
 * the context are asked one by one whether they can be delegated. For dm_activity, the workflow is
 * reached through the tracker id parameter. A query then lists that workflow's work items whose
 * queue item carries the task name from contextType and has delete_flag 0, and any one that can be
 * delegated makes the condition true.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Class that determines if the current logged user have the possibility to Delegate a task
 * 
 */
public final class CanDelegateTask implements ICondition {

  private static final Logger LOG = LoggerFactory.getLogger(CanDelegateTask.class.getName());

  @Override
  public boolean isValid(final D2fsContext context, final Map<String, Object> attributes)
      throws Exception {
    boolean result = false;
    final ParameterParser parameterParser = context.getParameterParser();
    final String objectType = parameterParser.getStringParameter("objectType", null);
    // A missing objectType also takes this branch, since equals is called on the literal.
    if (!"dm_activity".equals(objectType)) {
      final int count = context.getObjectCount();
      // The result reflects the last checked work item, and the loop stops at the first one that
      // cannot be delegated. True means every examined item allows delegation, and with no objects
      // the result stays false. Null queue items and null work items are skipped.
      for (int i = 0; i < count; i++) {
        // Get the queue item passed in context at this index
        final IDfQueueItem inbox = (IDfQueueItem) context.getObject(i);
        if (inbox != null) {
          try {
            final IDfWorkitem wi = inbox.getWorkitem();
            if (wi != null) {
              result = wi.isDelegatable();
              if (!result) {
                break;
              }
            }
          } catch (final Exception e) {
            // A failure on one item is logged, and the loop continues with the result unchanged.
            LOG.warn("** Error : WorkItem Not Found **");
          }
        }
      }
    } else {
      final IDfSession dfSession = context.getSession();
      final IDfId wfTrackerId =
          parameterParser.getIdParameter("workflowTrackerId");
      final String activityName =
          parameterParser.getStringParameter("contextType");
      // The tracker id parameter must point to an object that the cast accepts as a workflow
      // tracker.
      final ID2cWorkflowTracker tracker = (ID2cWorkflowTracker) dfSession.getObject(wfTrackerId);
      final IDfId wfId = tracker.getWorkflow().getObjectId();
      final StringBuilder dql = new StringBuilder(128);
      dql.append("select r_object_id from dmi_workitem,dmi_queue_item where r_workflow_id='");
      dql.append(wfId.toString());
      dql.append("' and  r_queue_item_id = dmi_queue_item.r_object_id and dmi_queue_item.task_name = '");
      // The activity name goes through StringUtil.escapeQuote before being placed inside the
      // quoted literal.
      dql.append(StringUtil.escapeQuote(activityName));
      dql.append("' and dmi_queue_item.delete_flag=0");
      final IDfQuery query = new DfQuery();
      IDfCollection col = null;
      try {
        query.setDQL(dql.toString());
        col = query.execute(dfSession, IDfQuery.DF_READ_QUERY);
        while (col.next()) {
          final IDfWorkitem wItem =
              (IDfWorkitem) dfSession.getObject(col.getId("r_object_id"));
          // There is no early exit: every row's work item is loaded even after a match, and a
          // single item that can be delegated is enough.
          if (wItem.isDelegatable()) {
            result = true;
          }
        }
      } finally {
        // The collection is closed in finally, even when the query or an object load throws.
        if (col != null) {
          col.close();
        }
      }
    }

    return result;
  }
}
