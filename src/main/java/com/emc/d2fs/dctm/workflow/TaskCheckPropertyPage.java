/*
 * Decides whether a property page must be shown before the current workitem is forwarded or
 * rejected, and puts the page name in the "result" attribute of a success node. process reads the
 * operation, resolves the workitem, workflow, process and output activities from the context's
 * first queue item, and first asks the tracker's workflow configuration for a page tied to the
 * current activity and operation. If no page is configured, it narrows the outputs to the selected
 * next task ids and passes them to getPropertyPageFromNextStateLifeCycle. That method walks
 * downstream lifecycle-method activities and asks the first package's lifecycle for next-state
 * dialogs.
 */
package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.methods.D2WFLifeCycleMethod;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * This class contains the definition of the method "checkPropertyPage"<br>
 * This method determines if the target activity of the current workitem has a property page attached.
 * 
 */
public class TaskCheckPropertyPage extends AbstractWorkflow implements ID2Workflow
{
    /**
     * Holds one or more next activity object ids. Several ids are joined with the U+00AC
     * character.
     */
    public static String PARAM_NEXT_TASK_ID = "next_task_id";
    public static String PARAM_OPERATION = "operation";

    /**
     * Operation values are compared case-insensitively. Any other operation leaves both the
     * configured page and the output list unset.
     */
    public static String OPERATION_FORWARD = "forward";
    public static String OPERATION_REJECT = "reject";

    public XmlNode process(D2fsContext context) throws DfException, D2fsException, D2FailureException
    {
        XmlNode result = XmlFactory.getRootSuccess();
        IDfSession session = context.getSession();
        ParameterParser parameterParser = context.getParameterParser();
        // Defaults to empty, so a request without an operation matches neither branch below.
        String sOperation = parameterParser.getStringParameter(PARAM_OPERATION, "");

        IDfQueueItem queueItem = (IDfQueueItem)context.getFirstObject();
        // Only a queue item with a non-null router id is a workflow task. Anything else gets a
        // failure node rather than an exception.
        if ((queueItem == null) || queueItem.getRouterId().isNull())
        {
            return XmlFactory.getRootFailure();
        }
        ID2Workitem workItem = null;
        IDfWorkflow workflow = null;
        IDfProcess process = null;
        IDfActivity activity = null;
        IDfList outputForward = null;
        IDfList outputReject = null;
        try
        {
            workItem = D2Workitem.getInstance(queueItem);
            activity = workItem.getActivity();
            workflow = (IDfWorkflow)session.getObject(workItem.getWorkflowId());
            process = (IDfProcess)session.getObject(workflow.getProcessId());

            outputForward = workItem.getForwardActivities();
            outputReject = workItem.getRejectActivities();
        }
        catch (DfException e)
        {
            // Any DFC failure while resolving the workitem, workflow, process or outputs is
            // reported under one message key, taskProcessErrorNotConsistent.
            D2fsExceptionManager.throwD2FailureException(context, "taskProcessErrorNotConsistent",
                        null);
        }
        ID2WorkflowConfig config = null;
        // Without a tracker, config stays null, so only the lifecycle lookup further down can
        // produce a page.
        ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
        // if there is a tracker, we need the associated workflow configuration
        if (tracker != null)
        {
            config = tracker.getWorkflowConfig();
            if (config == null)
            {
                D2fsExceptionManager.throwD2FailureException(context, "taskProcessErrorMissingConfig",
                        new String[] {tracker.getWorkflowConfigName()});
            }
        }

        // Starts empty so that an unrecognised operation leaves no outputs to select from.
        IDfList outputActivityList = new DfList();
        String propertyPageName = null;
        // list of next activities (depending on operation to execute)
        if (sOperation.equalsIgnoreCase(OPERATION_FORWARD))
        {
            if (config != null)
            {
                propertyPageName = config.getForwardPropertyPageForActivity(activity.getObjectName());
            }
            outputActivityList = outputForward;
        }
        else if (sOperation.equalsIgnoreCase(OPERATION_REJECT))
        {
            if (config != null)
            {
                propertyPageName = config.getRejectPropertyPageForActivity(activity.getObjectName());
            }
            outputActivityList = outputReject;
        }

        // if no property page for selected next activity(ies)
        if ((propertyPageName == null) || (propertyPageName.trim().length() == 0))
        {
            //check if property page is on lifecycle state
            List<String> lNextTaskIDs = new ArrayList<String>();
            // Example: "a¬b" gives the ids ["a","b"]. An empty parameter falls back to the first
            // output activity only, and an empty output list leaves no ids at all.
            String sNextTaskID = parameterParser.getStringParameter(PARAM_NEXT_TASK_ID, "");

            //get lists of selected next task ids
            if(sNextTaskID.length() > 0)
            {
                //task ids given, split them
                lNextTaskIDs = StringUtil.split(sNextTaskID, "\u00AC");
            }
            else if( (outputActivityList != null) && (outputActivityList.getCount() > 0) )
            {
                //task id not specified, use first one
                lNextTaskIDs.add(((IDfActivity)outputActivityList.get(0)).getObjectId().getId());
            }

            //build list of output selected
            IDfList tmpList = new DfList();
            // The selected list keeps the order of the given ids, and a duplicated id is appended
            // twice.
            for (int i = 0; i < lNextTaskIDs.size(); i++)
            {
                String sCheckId = lNextTaskIDs.get(i);
                String sIDActivity; //activity id to validate
                int iIndex = -1;    //activity index

                // Linear search by object id; the first matching output activity wins.
                for (int j = 0; j < outputActivityList.getCount(); j++)
                {
                    sIDActivity = ((IDfActivity)outputActivityList.get(j)).getObjectId().getId();
                    if(sIDActivity.equals(sCheckId))
                    {
                        iIndex = j;
                        break;
                    }
                }

                // An id that names none of the outputs of the chosen operation is reported as
                // taskProcessNoOutputSelected.
                if(iIndex < 0)
                {
                    //no output selected
                    D2fsExceptionManager.throwD2FailureException(context, "taskProcessNoOutputSelected", null);
                }
                else
                {
                    tmpList.append(outputActivityList.get(iIndex));
                }
            }
            outputActivityList = tmpList;

            // Receives only the selected activities, so an empty selection makes the helper return
            // null.
            propertyPageName = getPropertyPageFromNextStateLifeCycle(workItem, outputActivityList, process, config);
        }
        // if we have a property page, returns the page
        if ((propertyPageName != null) && (propertyPageName.trim().length() != 0))
        {
            // With no page, the success node carries no result attribute at all.
            result.setAttribute("result", propertyPageName);
        }
        return result;
    }

    /**
     * Return property page name that is present on the lifecycle policy
     * of the first package of the passed-in workitem.
     *
     * @param workitem - the workitem whose packages will be evaluated
     * @param listSelectedNextActivityID - the task output list
     * @param process - the passed-in process
     * @param config - the workflow configuration (used for next document state)
     */
    private String getPropertyPageFromNextStateLifeCycle(ID2Workitem workitem,
                    IDfList listSelectedNextActivityID, IDfProcess process,
                    ID2WorkflowConfig config) throws DfException
    {

        IDfSession session = process.getSession();
        List listSysObjects = workitem.getPackagedSysObjects();
        // With no packages or no selected outputs there is no document or target state to inspect,
        // so the result is null.
        if( (listSysObjects == null) || (listSysObjects.size() == 0) ||
            (listSelectedNextActivityID == null) || (listSelectedNextActivityID.getCount() == 0) )
        {
            return null;
        }

        //build next activities set
        Set<String> setNextActNames = new HashSet<String>();
        Set<String> setAlreadyBrowsed = new HashSet<String>();
        // Seeded with the current activity's name and shared across every traversal call in the
        // loop below.
        setAlreadyBrowsed.add(workitem.getActivity().getObjectName());

        IDfActivity activity;
        for (int i = 0; i < listSelectedNextActivityID.getCount(); i++)
        {
            activity = (IDfActivity)listSelectedNextActivityID.get(i);
            //only non-manual activities
            if(activity.getExecType() != 0)
            {
                // Only non-manual activities (exec type other than 0) are expanded. The selected
                // activity itself is not added; only the names returned for the
                // D2WFLifeCycleMethod class name are collected.
                setNextActNames.addAll(TaskCheckLifecycle.getNextActivitiesNamesWithMethod(
                        process, activity.getObjectName(),
                        D2WFLifeCycleMethod.class.getSimpleName(), true, setAlreadyBrowsed));
            }
        }
        //remove current activity
        if(workitem != null)
        {
            // Drops the current activity in case a traversal returned its name.
            setNextActNames.remove(workitem.getActivity().getObjectName());
        }

        String sPropertyPage = null;

        // for each next activity, we check if the property page is present on the lifecycle of the first package
        Iterator iterator = setNextActNames.iterator();
        // HashSet order is unspecified, so when several activities would yield a page, which one
        // wins is not fixed.
        while (iterator.hasNext())
        {
            String activityName = (String) iterator.next();
            activity = (IDfActivity)session.getObject(process.getActivityIdByName(activityName));

            String sTargetState;
            try
            {
                // The target state comes from the activity's lifecycle method settings and the
                // workflow configuration. An XML parsing error skips just this activity.
                sTargetState = D2WFLifeCycleMethod.getTargetStateFromConfig(config, activity);
            }
            catch (SAXException e)
            {
                continue;
            }

            // Only the first package is checked, even when the workitem carries several documents.
            IDfSysObject sysObject = (IDfSysObject)listSysObjects.get(0);
            D2LifecycleManager manager = new D2LifecycleManager(sysObject);
            // A document with no lifecycle offers no next-state dialogs, so this activity is
            // skipped.
            if ((manager == null) || (manager.getLifecycleCount() == 0))
            {
                continue;
            }

            List<String> dialogs = manager.getNextStateDialogs(sysObject, sTargetState);
            if( (dialogs != null) && !dialogs.isEmpty())
            {
                // Takes the first dialog attached to the transition into the target state.
                sPropertyPage = dialogs.get(0);
            }

            // Stops at the first non-empty page. An empty page lets the search continue with the
            // next activity.
            if ((sPropertyPage != null) && (sPropertyPage.length() > 0))
            {
                break;
            }
        }
        // Null when no activity, lifecycle or state yields a dialog.
        return sPropertyPage;
    }
}
