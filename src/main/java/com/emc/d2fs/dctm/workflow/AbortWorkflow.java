package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the definition of the method "abortWorkflow": stops for good the workflow(s) of the context
 * (parameter id: workflow trackers, or tasks whose workflow is aborted). Only the supervisor of a workflow, a
 * superuser or a system administrator may abort it. The workflow engine withdraws its pending tasks; the tracker
 * becomes aborted (tracker_state 3) and records the event d2_workflow_aborted when its audit configuration asks for
 * it. Returns the result as XML: success, with the ids of the workflows aborted (attribute id, separated by the
 * character 172).
 */
public class AbortWorkflow extends AbstractWorkflow implements ID2Workflow
{
    public static final int TRACKER_ABORTED = 3;

    public String process(D2fsContext context) throws Exception // NOSONAR
    {
        XmlNode result = XmlFactory.getRootSuccess();
        IDfSession session = context.getSession();
        List<String> aborted = new ArrayList<String>();
        for (int i = 0; i < context.getObjectCount(); i++)
        {
            IDfPersistentObject object = context.getId(i).isNull() ? null : context.getObject(i);
            IDfWorkflow workflow = null;
            ID2cWorkflowTracker tracker = null;
            if (object instanceof ID2cWorkflowTracker)
            {
                tracker = (ID2cWorkflowTracker) object;
                workflow = tracker.getWorkflow();
            }
            else if (object instanceof IDfQueueItem)
            {
                IDfWorkitem workitem = ((IDfQueueItem) object).getWorkitem();
                workflow = workitem == null ? null : (IDfWorkflow) session.getObject(workitem.getWorkflowId());
                tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
            }
            else if (object instanceof IDfWorkflow)
            {
                workflow = (IDfWorkflow) object;
                tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
            }
            if (workflow == null)
            {
                fail(context, "workflowNotRunning", null, "The workflow is not running");
            }
            if (aborted.contains(workflow.getObjectId().getId()))
            {
                continue;
            }
            if (!session.getLoginUserName().equals(workflow.getSupervisorName()) && !isAdministrator(session))
            {
                fail(context, "workflowNotSupervisor", new String[] {workflow.getSupervisorName()},
                    "Only the supervisor of the workflow ({0}) may abort it");
            }
            int iState = workflow.getRuntimeState();
            if ((iState == 2) || (iState == 4))
            {
                fail(context, "workflowNotRunning", null, "The workflow is not running");
            }
            workflow.abort();
            workflow.fetch(null);
            aborted.add(workflow.getObjectId().getId());
            LOG.debug("Workflow {} aborted by {}", workflow.getObjectId(), session.getLoginUserName());
            if (tracker != null)
            {
                ID2cWorkflowTracker writableTracker = getWritableTracker(context, tracker);
                writableTracker.setInt("tracker_state", TRACKER_ABORTED);
                writableTracker.save();
                tracker.fetch(null);
                D2AuditConfig.apply(tracker, "d2_workflow_aborted", session.getLoginUserName(), null, null, null,
                    null);
            }
        }
        result.setAttribute("id", ArrayUtil.join(aborted, SEPARATOR));
        return result.toString(true);
    }
}
