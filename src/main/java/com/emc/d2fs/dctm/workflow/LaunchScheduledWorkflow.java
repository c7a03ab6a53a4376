package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * This class contains the definition of the method "launchScheduledWorkflow": starts now the workflow of the
 * tracker(s) of the context (parameter id) that was scheduled to start later. Only the supervisor of the workflow
 * (the owner of the tracker), a superuser or a system administrator may do it, while the tracker is in preparation
 * (tracker_state 0, its workflow not started yet). The result has the id of the workflow started (attribute id).
 */
public class LaunchScheduledWorkflow extends AbstractWorkflow implements ID2Workflow
{
    public XmlNode process(D2fsContext context) throws Exception // NOSONAR
    {
        XmlNode result = XmlFactory.getRootSuccess();
        IDfSession session = context.getSession();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < context.getObjectCount(); i++)
        {
            IDfPersistentObject object = context.getId(i).isNull() ? null : context.getObject(i);
            if (!(object instanceof ID2cWorkflowTracker))
            {
                fail(context, "workflowTrackerExpected", null, "The object is not a workflow tracker");
            }
            ID2cWorkflowTracker tracker = (ID2cWorkflowTracker) object;
            if (!session.getLoginUserName().equals(tracker.getString("owner_name")) && !isAdministrator(session))
            {
                fail(context, "workflowNotSupervisor", new String[] {tracker.getString("owner_name")},
                    "Only the supervisor of the workflow ({0}) may start it");
            }
            if ((tracker.getInt("tracker_state") != 0)
                || ((tracker.getWorkflow() != null) && (tracker.getWorkflow().getRuntimeState() != 0)))
            {
                fail(context, "workflowAlreadyStarted", new String[] {tracker.getObjectName()},
                    "The workflow {0} has already been started");
            }
            tracker.initWorkflow();
            tracker.startWorkflow("");
            String workflowId = tracker.getWorkflow().getObjectId().getId();
            ids.append(ids.length() == 0 ? "" : SEPARATOR).append(workflowId);
            LOG.debug("Scheduled workflow {} started: {}", tracker.getObjectId(), workflowId);
        }
        if (ids.length() == 0)
        {
            fail(context, "missingParameter", new String[] {D2fsContext.PARAM_ID}, "The parameter {0} is missing");
        }
        result.setAttribute("id", ids.toString());
        return result;
    }
}
