package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2.api.config.modules.lifecycle.ID2LifecycleReturn;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.methods.D2WFLifeCycleMethod;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * This class contains the definition of the method "checkLifeCycle": before the task of the context (queue item,
 * parameter id) is forwarded or rejected (parameter operation) to the next activities chosen (parameter
 * next_task_id, else the first one), checks that the lifecycle changes that the workflow will make then are possible
 * for the documents of the task: the automatic activities that follow and run the D2 lifecycle method
 * (D2WFLifeCycleMethod) move the documents to the state their D2 workflow configuration names. A failure, with the
 * reason given by the lifecycle, when a document cannot change to that state.
 * <p>
 * The method an automatic activity (exec_type 1) runs is the dm_method its method_id names.
 */
public class TaskCheckLifecycle extends AbstractWorkflow implements ID2Workflow
{
    public static final String METHOD_LIFECYCLE = D2WFLifeCycleMethod.class.getSimpleName();

    public XmlNode process(D2fsContext context) throws Exception // NOSONAR
    {
        XmlNode result = XmlFactory.getRootSuccess();
        IDfSession session = context.getSession();
        ParameterParser parameterParser = context.getParameterParser();
        String sOperation = parameterParser.getStringParameter(TaskProcess.PARAM_OPERATION, TaskProcess.OPERATION_FORWARD);

        IDfQueueItem queueItem = getQueueItems(context).get(0);
        ID2Workitem workItem = D2Workitem.getInstance(queueItem);
        IDfWorkflow workflow = (IDfWorkflow) session.getObject(workItem.getWorkflowId());
        IDfProcess process = (IDfProcess) session.getObject(workflow.getProcessId());
        ID2cWorkflowTracker tracker = getTracker(session, workItem);
        ID2WorkflowConfig config = tracker == null ? null : tracker.getWorkflowConfig();
        if (config == null)
        {
            // no D2 configuration: no lifecycle state to reach
            return result;
        }

        IDfList outputs = sOperation.equalsIgnoreCase(TaskProcess.OPERATION_REJECT) ? workItem.getRejectActivities()
            : workItem.getForwardActivities();
        IDfList selected = new DfList();
        String sNextTaskID = parameterParser.getStringParameter(TaskProcess.PARAM_NEXT_TASK_ID, "");
        for (int i = 0; (outputs != null) && (i < outputs.getCount()); i++)
        {
            IDfActivity next = (IDfActivity) outputs.get(i);
            if ((sNextTaskID.length() == 0) ? (i == 0)
                : StringUtil.split(sNextTaskID, SEPARATOR).contains(next.getObjectId().getId()))
            {
                selected.append(next);
            }
        }

        Set<String> setAlreadyBrowsed = new LinkedHashSet<String>();
        setAlreadyBrowsed.add(workItem.getActivity().getObjectName());
        Set<String> setLifecycleActivities = new LinkedHashSet<String>();
        for (int i = 0; i < selected.getCount(); i++)
        {
            IDfActivity next = (IDfActivity) selected.get(i);
            if (next.getExecType() != 0)
            {
                setLifecycleActivities.addAll(getNextActivitiesNamesWithMethod(process, next.getObjectName(),
                    METHOD_LIFECYCLE, true, setAlreadyBrowsed));
            }
        }

        List listSysObjects = workItem.getPackagedSysObjects();
        for (String sActivityName : setLifecycleActivities)
        {
            IDfActivity activity = (IDfActivity) session.getObject(process.getActivityIdByName(sActivityName));
            String sTargetState;
            try
            {
                sTargetState = D2WFLifeCycleMethod.getTargetStateFromConfig(config, activity);
            }
            catch (Exception e)
            {
                LOG.warn("No lifecycle state for the activity {}: {}", sActivityName, e.getMessage());
                continue;
            }
            if ((sTargetState == null) || (sTargetState.length() == 0))
            {
                continue;
            }
            for (int i = 0; (listSysObjects != null) && (i < listSysObjects.size()); i++)
            {
                IDfSysObject sysObject = (IDfSysObject) listSysObjects.get(i);
                D2LifecycleManager manager = new D2LifecycleManager(sysObject);
                if (manager.getLifecycleCount() == 0)
                {
                    continue;
                }
                ID2LifecycleReturn lcReturn = manager.testChangeStateConditions(sysObject, null, sTargetState, null,
                    false);
                if (lcReturn.isFailed())
                {
                    fail(context, "taskCheckLifecycleError",
                        new String[] {sysObject.getObjectName(), sTargetState, lcReturn.getError()},
                        "{0} cannot change to the state {1}: {2}");
                }
            }
        }
        return result;
    }

    /**
     * The names of the activities of the process that run the method (methodName) from the activity on: the activity
     * itself when checkActivity, and the automatic activities that follow it by forward links (the flow goes on
     * through automatic activities only: a manual activity waits for its performers). Activities already browsed
     * (alreadyBrowsed, completed as the activities are browsed) are not browsed again.
     */
    public static Set<String> getNextActivitiesNamesWithMethod(IDfProcess process, String activityName,
        String methodName, boolean checkActivity, Set<String> alreadyBrowsed) throws DfException
    {
        Set<String> result = new LinkedHashSet<String>();
        if (!alreadyBrowsed.add(activityName) && checkActivity)
        {
            // browsed already (a loop of the process)
            return result;
        }
        IDfSession session = process.getSession();
        IDfId activityId = process.getActivityIdByName(activityName);
        if ((activityId == null) || activityId.isNull())
        {
            return result;
        }
        IDfActivity activity = (IDfActivity) session.getObject(activityId);
        if (checkActivity && methodName.equals(getMethodName(activity)))
        {
            result.add(activityName);
        }
        if (!checkActivity || (activity.getExecType() != 0))
        {
            for (int i = 0; i < process.getValueCount("r_link_src_act"); i++)
            {
                boolean bReject = (i < process.getValueCount("r_link_type"))
                    && "reject".equalsIgnoreCase(process.getRepeatingString("r_link_type", i));
                if (!bReject && activityName.equals(process.getRepeatingString("r_link_src_act", i))
                    && (i < process.getValueCount("r_link_dest_act")))
                {
                    String sNext = process.getRepeatingString("r_link_dest_act", i);
                    if (!alreadyBrowsed.contains(sNext))
                    {
                        result.addAll(getNextActivitiesNamesWithMethod(process, sNext, methodName, true,
                            alreadyBrowsed));
                    }
                }
            }
        }
        return result;
    }

    /** The name of the method (dm_method) the activity runs, or an empty string. */
    static String getMethodName(IDfActivity activity) throws DfException
    {
        if (!activity.hasAttr("method_id") || activity.getId("method_id").isNull())
        {
            return "";
        }
        IDfPersistentObject method = activity.getSession().getObject(activity.getId("method_id"));
        return method == null ? "" : method.getString("object_name");
    }
}
