package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;
import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.signoff.SignOff;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the definition of the method "processTask": the user completes the task(s) of the context
 * (queue items, parameter id) by forwarding or rejecting them (parameter operation).
 * <p>
 * For each task: a dormant task is acquired first; the next activities are those chosen (parameter next_task_id, ids
 * of activities separated by the character 172) among the forward or reject activities of the task; none chosen:
 * the first of them when the activity lets its performer choose (transition type 1), else all of them. The comment
 * (parameter comment) is required when the D2 workflow configuration says so for the operation; the sign-off when
 * the task or the configuration requires it (parameters of SignOff: the user's login and password, the intention).
 * The performers of the next activities that the configuration lets the performer of this activity choose (a
 * parameter per performer alias) are stored on the workflow tracker and its workflow. Then the comment is added to
 * the notes of the workflow and to the task, the outputs are set and the task is completed: the workflow goes on.
 * The tracker records the history (forwarded / rejected task, sign-off) and follows the end of its workflow.
 */
public class TaskProcess extends AbstractWorkflow implements ID2Workflow
{
    public static final String PARAM_NEXT_TASK_ID = "next_task_id";
    public static final String PARAM_OPERATION = "operation";
    public static final String PARAM_CONFIRM = "confirm";
    public static final String PARAM_COMMENT = "comment";

    public static final String OPERATION_FORWARD = "forward";
    public static final String OPERATION_REJECT = "reject";

    /** Transition type of an activity whose performer chooses the next activities. */
    public static final int TRANSITION_SELECT = 1;

    public XmlNode process(D2fsContext context) throws Exception // NOSONAR
    {
        XmlNode result = XmlFactory.getRootSuccess();
        ParameterParser parameterParser = context.getParameterParser();
        String sOperation = parameterParser.getStringParameter(PARAM_OPERATION, OPERATION_FORWARD);
        if (!sOperation.equalsIgnoreCase(OPERATION_FORWARD) && !sOperation.equalsIgnoreCase(OPERATION_REJECT))
        {
            fail(context, "taskProcessUnknownOperation", new String[] {sOperation}, "Unknown operation on a task: {0}");
        }
        boolean bReject = sOperation.equalsIgnoreCase(OPERATION_REJECT);

        List<String> processed = new ArrayList<String>();
        for (IDfQueueItem queueItem : getQueueItems(context))
        {
            processTask(context, queueItem, bReject);
            processed.add(queueItem.getObjectId().getId());
        }
        result.setAttribute("id", ArrayUtil.join(processed, SEPARATOR));
        return result;
    }

    /** Completes one task (see the class comment). */
    private void processTask(D2fsContext context, IDfQueueItem queueItem, boolean bReject) throws Exception // NOSONAR
    {
        IDfSession session = context.getSession();
        ParameterParser parameterParser = context.getParameterParser();
        String userName = session.getLoginUserName();

        ID2Workitem workItem = null;
        IDfWorkitem dfWorkitem = null;
        IDfWorkflow workflow = null;
        IDfActivity activity = null;
        try
        {
            workItem = D2Workitem.getInstance(queueItem);
            dfWorkitem = queueItem.getWorkitem();
            workflow = (IDfWorkflow) session.getObject(workItem.getWorkflowId());
            activity = workItem.getActivity();
        }
        catch (DfException e)
        {
            fail(context, "taskProcessErrorNotConsistent", null, "The task is not consistent: " + e.getMessage());
        }
        if (TASK_FINISHED.equals(queueItem.getTaskState()) || (workflow.getRuntimeState() != 1))
        {
            fail(context, "taskProcessFinished", new String[] {queueItem.getTaskName()},
                "The task {0} cannot be processed any more");
        }
        String sActivityName = activity.getObjectName();

        ID2cWorkflowTracker tracker = getTracker(session, workItem);
        ID2WorkflowConfig config = null;
        if (tracker != null)
        {
            config = tracker.getWorkflowConfig();
            if (config == null)
            {
                fail(context, "taskProcessErrorMissingConfig", new String[] {tracker.getWorkflowConfigName()},
                    "The workflow configuration {0} does not exist");
            }
        }

        // acquire a task not acquired yet
        if (!TASK_ACQUIRED.equals(queueItem.getTaskState()))
        {
            dfWorkitem.acquire();
            queueItem.fetch(null);
            audit(tracker, "d2_workflow_acquired_task", userName, sActivityName, null, null, null, sActivityName);
        }

        IDfList outputs = getSelectedOutputs(context, workItem, activity, bReject);

        String sComment = parameterParser.getStringParameter(PARAM_COMMENT, "").trim();
        XmlNode configActivity = config == null ? null : config.getActivityNodeByName(sActivityName);
        if ((sComment.length() == 0) && (configActivity != null) && configActivity
            .getBooleanAttribute(bReject ? "mandatory_reject_comment" : "mandatory_forward_comment", false))
        {
            fail(context, "taskProcessCommentRequired", new String[] {sActivityName},
                "A comment is required to complete the task {0}");
        }

        if (isSignOffRequired(workItem, config, sActivityName, bReject))
        {
            signOff(context, workItem, tracker, sActivityName);
        }

        if (tracker != null)
        {
            updatePerformers(context, tracker, config, sActivityName);
        }

        if (sComment.length() > 0)
        {
            dfWorkitem.addNote(sComment, false);
            if (tracker != null)
            {
                addTrackerNote(context, tracker, sActivityName, sComment);
            }
        }

        if ((outputs != null) && (outputs.getCount() > 0))
        {
            dfWorkitem.setOutputByActivities(outputs);
        }
        dfWorkitem.complete();
        queueItem.fetch(null);
        LOG.debug("Task {} of {} {} by {}", new Object[] {sActivityName, workflow.getObjectId(),
            bReject ? "rejected" : "forwarded", userName});

        if (tracker != null)
        {
            audit(tracker, bReject ? "d2_workflow_rejected_task" : "d2_workflow_forwarded_task", userName,
                sActivityName, sComment, null, null, sActivityName);
            workflow.fetch(null);
            int iWorkflowState = workflow.getRuntimeState();
            if ((iWorkflowState == 2) || (iWorkflowState == 4))
            {
                // the workflow ended with this task: so does its tracker (finished, aborted)
                ID2cWorkflowTracker writableTracker = getWritableTracker(context, tracker);
                writableTracker.setInt("tracker_state", iWorkflowState == 2 ? 2 : 3);
                writableTracker.save();
                tracker.fetch(null);
            }
        }
    }

    /**
     * The next activities of the operation chosen by the user (parameter next_task_id); none chosen: the first of
     * them when the performer chooses (transition type 1), else all of them. A failure when the operation has no
     * next activity (reject) or when an activity chosen is not one of them.
     */
    private IDfList getSelectedOutputs(D2fsContext context, ID2Workitem workItem, IDfActivity activity, boolean bReject)
        throws Exception // NOSONAR
    {
        IDfList outputActivityList = bReject ? workItem.getRejectActivities() : workItem.getForwardActivities();
        int iCount = outputActivityList == null ? 0 : outputActivityList.getCount();
        String sNextTaskID = context.getParameterParser().getStringParameter(PARAM_NEXT_TASK_ID, "");
        IDfList result = new DfList();
        if (sNextTaskID.length() > 0)
        {
            for (String sCheckId : StringUtil.split(sNextTaskID, SEPARATOR))
            {
                int iIndex = -1;
                for (int j = 0; (j < iCount) && (iIndex < 0); j++)
                {
                    IDfActivity next = (IDfActivity) outputActivityList.get(j);
                    if (next.getObjectId().getId().equals(sCheckId) || next.getObjectName().equals(sCheckId))
                    {
                        iIndex = j;
                    }
                }
                if (iIndex < 0)
                {
                    fail(context, "taskProcessNoOutputSelected", null, "The next task selected is not valid");
                }
                result.append(outputActivityList.get(iIndex));
            }
        }
        else if (iCount > 0)
        {
            int iSelected = activity.getTransitionType() == TRANSITION_SELECT ? 1 : iCount;
            for (int j = 0; j < iSelected; j++)
            {
                result.append(outputActivityList.get(j));
            }
        }
        else if (bReject)
        {
            fail(context, "taskProcessNoOutputSelected", null, "The task has no activity to reject to");
        }
        return result;
    }

    /** Whether the task requires a sign-off for the operation (the task itself, or its D2 workflow configuration). */
    static boolean isSignOffRequired(ID2Workitem workItem, ID2WorkflowConfig config, String sActivityName,
        boolean bReject) throws DfException
    {
        boolean bRequired = workItem.isSignOffRequired()
            || ((config != null) && config.getActivityConfigOption(sActivityName, "signoff_required", false));
        if (bRequired && (config != null))
        {
            bRequired = bReject ? config.isSignOffRequiredForReject(sActivityName)
                : config.isSignOffRequiredForForward(sActivityName);
        }
        return bRequired;
    }

    /**
     * The user signs the task off with his login and password (checked against the repository): the workflow
     * records the sign-off with its intention, and so do the documents of the task.
     */
    private void signOff(D2fsContext context, ID2Workitem workItem, ID2cWorkflowTracker tracker, String sActivityName)
        throws Exception // NOSONAR
    {
        ParameterParser parameterParser = context.getParameterParser();
        String userName = SignOff.checkCredentials(context,
            parameterParser.getStringParameter(SignOff.PARAM_SIGNOFF_LOGIN, null),
            parameterParser.getStringParameter(SignOff.PARAM_SIGNOFF_PASSWORD, ""),
            parameterParser.getStringParameter(SignOff.PARAM_SIGNOFF_DOMAIN, ""));
        String sIntention = parameterParser.getStringParameter(SignOff.PARAM_SIGNOFF_INTENTION, "");
        audit(tracker, "d2_workflow_signoff", userName, sActivityName, sIntention, null, null, sActivityName);
        List listSysObjects = workItem.getPackagedSysObjects();
        for (int i = 0; (listSysObjects != null) && (i < listSysObjects.size()); i++)
        {
            DfAuditTrailEx.create((IDfSysObject) listSysObjects.get(i), SignOff.EVENT_SIGNOFF, userName, sIntention,
                null, null, null, null);
        }
    }

    /**
     * Stores the performers given for the aliases that the performer of the activity may set (a parameter per
     * alias, values separated by the character 172; groups of a list alias are replaced by their users) on the
     * tracker and its workflow.
     */
    private void updatePerformers(D2fsContext context, ID2cWorkflowTracker tracker, ID2WorkflowConfig config,
        String sActivityName) throws Exception // NOSONAR
    {
        ParameterParser parameterParser = context.getParameterParser();
        IDfSession session = context.getSession();
        List<D2WorkflowAliasValue> listAliasToUpdate = new ArrayList<D2WorkflowAliasValue>();
        List performers = config.getCustomAliasNamesForActivity(sActivityName);
        for (int i = 0; (performers != null) && (i < performers.size()); i++)
        {
            String sPerformer = (String) performers.get(i);
            if (!parameterParser.hasParameter(sPerformer))
            {
                continue;
            }
            String sNewValue = parameterParser.getStringParameter(sPerformer, "");
            String sTypeInput = config.getAliasTypeForPerformer(sPerformer);
            List<String> lNewValues = new ArrayList<String>();
            if (D2WorkflowAliasValue.INPUT_TYPE_SINGLE.equals(sTypeInput))
            {
                lNewValues = StringUtil.split(sNewValue, SEPARATOR);
            }
            else if (sNewValue.length() > 0)
            {
                lNewValues = new ArrayList<String>(
                    DfUserUtil.computeUserNamesInGroups(session, StringUtil.split(sNewValue, SEPARATOR)));
            }
            int iCountValues = config.getPerformerRequiredValuesCountMin(sPerformer);
            if ((iCountValues > 0) && (lNewValues.size() < iCountValues))
            {
                fail(context, "requiredValuesCountMinError",
                    new String[] {Integer.toString(iCountValues), config.getPerformerAliasLabel(sPerformer)},
                    "At least {0} performer(s) are required for {1}");
            }
            iCountValues = config.getPerformerRequiredValuesCountMax(sPerformer);
            if ((iCountValues > 0) && (lNewValues.size() > iCountValues))
            {
                fail(context, "requiredValuesCountMaxError",
                    new String[] {Integer.toString(iCountValues), config.getPerformerAliasLabel(sPerformer)},
                    "At most {0} performer(s) are allowed for {1}");
            }
            D2WorkflowAliasValue alias = tracker.getTrackerAlias(sPerformer);
            if (alias == null)
            {
                alias = new D2WorkflowAliasValue(sPerformer, lNewValues, sTypeInput);
            }
            else
            {
                alias.setValue(lNewValues);
            }
            listAliasToUpdate.add(alias);
        }
        if (listAliasToUpdate.size() > 0)
        {
            ID2cWorkflowTracker writableTracker = getWritableTracker(context, tracker);
            writableTracker.updateTrackerAliases(listAliasToUpdate);
            writableTracker.save();
            writableTracker.updateWorkflowAliasSet();
            tracker.fetch(null);
        }
    }
}
