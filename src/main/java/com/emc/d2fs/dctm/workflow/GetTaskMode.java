package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfList;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;

/**
 * This class contains the definition of the method "getTaskMode": tells how the task of the context (queue item,
 * parameter id) is to be processed for the operation (parameter operation: forward or reject), so that the client
 * asks the user only for what is needed. The result (success) has the attributes:
 * <ul>
 * <li>operation: the operation;</li>
 * <li>select_output: the user chooses the next activities (transition type 1 and more than one of them);</li>
 * <li>performers: the user may set performers of the next activities (custom aliases of the activity);</li>
 * <li>comment_required: a comment is required for the operation;</li>
 * <li>signoff: a sign-off is required for the operation;</li>
 * <li>property_page: the property page to fill in before (TaskCheckPropertyPage), else empty;</li>
 * <li>mode: "dialog" when one of the above asks the user something, else "direct" (the task is processed at once);
 * </li>
 * </ul>
 * and a child node "task" per next activity of the operation (id, label: the name of the activity).
 */
public class GetTaskMode extends AbstractWorkflow implements ID2Workflow
{
    public static final String PARAM_OPERATION = TaskProcess.PARAM_OPERATION;

    public static final String MODE_DIALOG = "dialog";
    public static final String MODE_DIRECT = "direct";

    public XmlNode process(D2fsContext context) throws Exception // NOSONAR
    {
        XmlNode result = XmlFactory.getRootSuccess();
        IDfSession session = context.getSession();
        ParameterParser parameterParser = context.getParameterParser();
        String sOperation = parameterParser.getStringParameter(PARAM_OPERATION, "");
        if (sOperation.length() == 0)
        {
            sOperation = TaskProcess.OPERATION_FORWARD;
            parameterParser.setParameter(PARAM_OPERATION, sOperation);
        }
        boolean bReject = sOperation.equalsIgnoreCase(TaskProcess.OPERATION_REJECT);

        IDfQueueItem queueItem = getQueueItems(context).get(0);
        ID2Workitem workItem = D2Workitem.getInstance(queueItem);
        IDfActivity activity = workItem.getActivity();
        String sActivityName = activity.getObjectName();
        ID2cWorkflowTracker tracker = getTracker(session, workItem);
        ID2WorkflowConfig config = tracker == null ? null : tracker.getWorkflowConfig();

        IDfList outputs = bReject ? workItem.getRejectActivities() : workItem.getForwardActivities();
        int iOutputs = outputs == null ? 0 : outputs.getCount();
        boolean bSelectOutput = (activity.getTransitionType() == TaskProcess.TRANSITION_SELECT) && (iOutputs > 1);

        boolean bPerformers = false;
        boolean bCommentRequired = false;
        String sPropertyPage = "";
        if (config != null)
        {
            List customAliases = config.getCustomAliasNamesForActivity(sActivityName);
            bPerformers = (customAliases != null) && !customAliases.isEmpty();
            XmlNode configActivity = config.getActivityNodeByName(sActivityName);
            bCommentRequired = (configActivity != null) && configActivity
                .getBooleanAttribute(bReject ? "mandatory_reject_comment" : "mandatory_forward_comment", false);
            sPropertyPage = new TaskCheckPropertyPage().process(context).getStringAttribute("result", "");
        }
        boolean bSignOff = TaskProcess.isSignOffRequired(workItem, config, sActivityName, bReject);

        boolean bDialog = bSelectOutput || bPerformers || bCommentRequired || bSignOff || (sPropertyPage.length() > 0);
        result.setAttribute("operation", sOperation.toLowerCase());
        result.setAttribute("mode", bDialog ? MODE_DIALOG : MODE_DIRECT);
        result.setAttribute("select_output", bSelectOutput);
        result.setAttribute("performers", bPerformers);
        result.setAttribute("comment_required", bCommentRequired);
        result.setAttribute("signoff", bSignOff);
        result.setAttribute("property_page", sPropertyPage);
        for (int i = 0; i < iOutputs; i++)
        {
            IDfActivity next = (IDfActivity) outputs.get(i);
            XmlNode task = result.appendChildNode("task", next.getObjectId().getId());
            task.setAttribute("id", next.getObjectId().getId());
            task.setAttribute("label", next.getObjectName());
        }
        return result;
    }
}
