package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkitem;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * This class contains the definition of the method "acquireTask": the user takes the task(s) of the context (queue
 * items, parameter id) to perform them: a dormant task becomes acquired by the user (a task sent to a group is taken
 * by the member acquiring it), unless the D2 workflow configuration makes its activity acquired by hand only (option
 * task_manual_acquisition) and the acquisition is not asked for explicitly (parameter forceAcquire). With the
 * parameter forceRead, the task is marked as read too. The result tells (attribute no_refresh) whether nothing
 * changed, so that the inbox need not be read again.
 */
public class QueueItemAcquire extends AbstractWorkflow implements ID2Workflow
{
    public static final String PARAM_FORCE_ACQUIRE = "forceAcquire";
    public static final String PARAM_FORCE_READ = "forceRead";
    public static final String OPTION_MANUAL_ACQUISITION = "task_manual_acquisition";

    public XmlNode process(D2fsContext context) throws Exception // NOSONAR
    {
        XmlNode result = XmlFactory.getRootSuccess();
        IDfSession session = context.getSession();
        ParameterParser parameterParser = context.getParameterParser();
        boolean bForceAcquire = parameterParser.getBooleanParameter(PARAM_FORCE_ACQUIRE, false);
        boolean bForceRead = parameterParser.getBooleanParameter(PARAM_FORCE_READ, false);
        String userName = session.getLoginUserName();

        boolean bChanged = false;
        for (IDfQueueItem queueItem : getQueueItems(context))
        {
            IDfWorkitem workitem = queueItem.getWorkitem();
            if (workitem == null)
            {
                fail(context, "taskFailed", null, "The object is not a task of a workflow");
            }
            if (!isUserTask(session, queueItem) && !isAdministrator(session))
            {
                fail(context, "taskNotYours", new String[] {queueItem.getTaskName(), queueItem.getName()},
                    "The task {0} is sent to {1}");
            }
            if (TASK_DORMANT.equals(queueItem.getTaskState()))
            {
                ID2Workitem d2Workitem = D2Workitem.getInstance(queueItem);
                String sActivityName = d2Workitem.getActivity().getObjectName();
                ID2cWorkflowTracker tracker = getTracker(session, d2Workitem);
                ID2WorkflowConfig config = tracker == null ? null : tracker.getWorkflowConfig();
                boolean bManual = (config != null)
                    && (config.getStringActivityConfigOption(sActivityName, OPTION_MANUAL_ACQUISITION, "").length() > 0);
                if (bForceAcquire || !bManual)
                {
                    workitem.acquire();
                    queueItem.fetch(null);
                    audit(tracker, "d2_workflow_acquired_task", userName, sActivityName, null, null, null,
                        sActivityName);
                    bChanged = true;
                }
            }
            if (bForceRead && !isRead(queueItem))
            {
                setRead(queueItem, true);
                queueItem.save();
                bChanged = true;
            }
        }
        result.setAttribute("no_refresh", !bChanged);
        return result;
    }
}
