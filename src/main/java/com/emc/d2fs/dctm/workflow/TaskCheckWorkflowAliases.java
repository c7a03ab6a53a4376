package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.exceptions.D2ConfirmException;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class contains the definition of the method "checkWorkflowAliases".<br>
 * This method is called to check if all required workflow aliases for active and next activites
 * have been defined.
 * 
 */
public class TaskCheckWorkflowAliases extends AbstractWorkflow implements ID2Workflow
{
    /**
     * Validates the submitted performer values for the current activity's custom aliases, then the
     * aliases of every activity reachable from the selected outputs. Objects that are not workflow
     * queue items pass with no checks. Without a tracker, only the output selection and missing
     * packages are checked.
     */
    public XmlNode process(D2fsContext context) throws Exception // NOSONAR
    {
        XmlNode result = XmlFactory.getRootSuccess();
        MultiResourceBundle labelsBundle = context.getDialogBundle("TaskDialog");
        IDfSession session = context.getSession();
        ParameterParser parameterParser = context.getParameterParser();
        // get parameters
        String sNextTaskID = parameterParser.getStringParameter(
                                    TaskProcess.PARAM_NEXT_TASK_ID, "");
        String sOperation = parameterParser.getStringParameter(
                                    TaskProcess.PARAM_OPERATION,"");
        // A confirmed request skips the final consistency check. The D2ConfirmException prompt is
        // therefore raised only on the unconfirmed submission.
        boolean bConfirm = parameterParser.getBooleanParameter(TaskProcess.PARAM_CONFIRM, false);

        //get processed object
        IDfPersistentObject persistentObject = context.getFirstObject();
        if( (persistentObject == null) || !(persistentObject instanceof IDfQueueItem))
        {
            return XmlFactory.getRootSuccess();
        }
        IDfQueueItem queueItem = (IDfQueueItem)context.getFirstObject();
        if ((queueItem == null) || queueItem.getRouterId().isNull())
        {
            return XmlFactory.getRootSuccess();
        }

        //retrieve workitem properties
        ID2Workitem workItem = null;
        IDfWorkflow workflow = null;
        IDfProcess process = null;
        IDfActivity activity = null;
        IDfList outputForward = null;
        IDfList outputReject = null;
        try
        {
            workItem = D2Workitem.getInstance(queueItem);
            workflow = (IDfWorkflow)session.getObject(workItem.getWorkflowId());
            process = (IDfProcess)session.getObject(workflow.getProcessId());
            activity = workItem.getActivity();
            outputForward = workItem.getForwardActivities();
            outputReject = workItem.getRejectActivities();
        }
        catch (DfException e)
        {
            D2fsExceptionManager.throwD2FailureException(context, "taskProcessErrorNotConsistent", 
                        null);
        }
        //get workflow configuration
        ID2WorkflowConfig config = null;
        ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
        // if there is a tracker, we need the associated workflow configuration
        if (tracker != null)
        {
            config = tracker.getWorkflowConfig();
            if (config == null)
            {
                D2fsExceptionManager.throwD2FailureException(context, 
                        "taskProcessErrorMissingConfig", new String[] {tracker.getWorkflowConfigName()});
            }
        }

        IDfList outputActivityList = new DfList();
        //list of next activities (depending on operation to execute)
        if(sOperation.equalsIgnoreCase(TaskProcess.OPERATION_FORWARD))
        {
            outputActivityList = outputForward;
        }
        else if(sOperation.equalsIgnoreCase(TaskProcess.OPERATION_REJECT))
        {
            outputActivityList = outputReject;
        }

        //get lists of selected next task ids
        List<String> lNextTaskIDs = new ArrayList<String>();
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
        // Same rule as for property pages: each requested id must be an output of the chosen
        // operation, and the resulting list keeps request order.
        for (int i = 0; i < lNextTaskIDs.size(); i++)
        {
            String sCheckId = lNextTaskIDs.get(i);
            String sIDActivity; //activity id to validate
            int iIndex = -1;    //activity index
            
            for (int j = 0; j < outputActivityList.getCount(); j++)
            {
                sIDActivity = ((IDfActivity)outputActivityList.get(j)).getObjectId().getId();
                if(sIDActivity.equals(sCheckId))
                {
                    iIndex = j;
                    break;
                }

            }
            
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


        // get if we have pending packages resolution for outflows
        IDfCollection col = null;
        col = workItem.getMissingOutputPackages();

        // Any row means some outflow still has an unresolved package. The collection is closed
        // before the failure is raised.
        boolean isMissing = col.next();
        col.close();
        if (isMissing)
        {
            D2fsExceptionManager.throwD2FailureException(context, "taskProcessMissingPackage",
                        null);
        }

        // if there is no tracker, there is nothing to do
        if (tracker == null)
        {
            // Config is null exactly when tracker is null, so the alias checks below that read
            // config are only reached with both present.
            return result;
        }

        // get aliases for worklfow
        tracker.fetch(null);
        List<D2WorkflowAliasValue> listAliasToUpdate = new ArrayList<D2WorkflowAliasValue>();
        List<String> listAliasNamesToUpdate = new ArrayList<String>();

        //loop on custom user performers aliases referenced by Current Activity Performer
        List performers = config.getCustomAliasNamesForActivity(activity.getObjectName());
        // Each custom alias of the current activity is read from a request parameter of the same
        // name.
        for (int i = 0; i < performers.size(); i++)
        {
            // name of performer parameter
            String sPerformer =  (String)performers.get(i);
            // retrieve performer's values
            String sNewValue = parameterParser.getStringParameter(sPerformer,
                    "");

            String sTypeInput = config.getAliasTypeForPerformer(sPerformer);
            List<String> lNewValues = new ArrayList<String>();
            // Single-type input is only split on U+00AC. Any other type expands group names into
            // user names, so the count limits below apply to resolved users. For example, one
            // group of three users counts as 3.
            if (sTypeInput.equals(D2WorkflowAliasValue.INPUT_TYPE_SINGLE))
            {
                lNewValues = StringUtil.split(sNewValue, "\u00AC");
            }
            else
            {
                if( (sNewValue != null) && (sNewValue.length() > 0) )
                {
                    lNewValues = new ArrayList<String>(
                        DfUserUtil.computeUserNamesInGroups(session, StringUtil.split(sNewValue, "\u00AC"))
                    );
                }
            }

            //check min users count for performer
            int iCountValues = config.getPerformerRequiredValuesCountMin(sPerformer);
            // A limit of zero or less disables the check. With a minimum of 2, a single resolved
            // user fails.
            if( (iCountValues > 0) && (lNewValues.size() < iCountValues) )
            {
                D2fsExceptionManager.throwD2FailureException(context, "requiredValuesCountMinError", 
                        new String[] {Integer.toString(iCountValues), config.getPerformerAliasLabel(sPerformer)});
            }

            //check max users count for performer
            iCountValues = config.getPerformerRequiredValuesCountMax(sPerformer);
            if( (iCountValues > 0) && (lNewValues.size() > iCountValues) )
            {
                D2fsExceptionManager.throwD2FailureException(context, "requiredValuesCountMaxError", 
                        new String[] {Integer.toString(iCountValues), config.getPerformerAliasLabel(sPerformer)});
            }

            //check users presence for current task, if no forward selected
            if ( (lNewValues.size() == 0) && ((outputActivityList == null) || (outputActivityList.getCount() == 0)) )
            {
                // An empty value is rejected only when no output is selected and this alias is the
                // performer of the running activity itself.
                String currentActivityAliasName = config.getActivityPerformerAliasName(activity.getObjectName());
                if (sPerformer.equals(currentActivityAliasName))
                {
                    D2fsExceptionManager.throwD2FailureException(context, 
                                                "requiredPerformersForRunningTaskError", 
                                                new String[] {config.getPerformerAliasLabel(sPerformer)});
                }
            }
            //check the new values against running sequential tasks using this performer
            checkSequentialTask(context, config, process, workflow, sPerformer, lNewValues);
            //load previous performer alias value
            D2WorkflowAliasValue alias = tracker.getTrackerAlias(sPerformer);
            //create new alias if not already refrence in workflow
            if (alias == null)
            {
                alias = new D2WorkflowAliasValue(sPerformer, lNewValues, config.getAliasTypeForPerformer(sPerformer));
            }
            else
            {
                // A single-value alias stores the raw unsplit parameter, while a list alias stores
                // the split or expanded list. A newly created alias always starts from the list.
                if (alias.isSingleValue())
                {
                    alias.setValue(sNewValue);
                }
                else if (alias.isListValue())
                {
                    alias.setValue(lNewValues);
                }
            }

            listAliasToUpdate.add(alias);
            listAliasNamesToUpdate.add(alias.getName());
        }

        // check aliases consistency unless already confirmed
        if (!bConfirm)
        {
            List listCustomAliasNames = config.getCustomAliasNamesForActivity(activity.getObjectName());
            List lActualAliases = tracker.getTrackerAliases();
            // the new list of aliases to check
            List<D2WorkflowAliasValue> listNewAliases = new ArrayList<D2WorkflowAliasValue>(listAliasToUpdate);
            // Submitted values take precedence. Stored aliases that were not submitted are kept,
            // so aliases resolved earlier still count as set.
            for (int iAlias = 0; iAlias < lActualAliases.size(); iAlias++)
            {
                D2WorkflowAliasValue aliasActual = (D2WorkflowAliasValue) lActualAliases
                            .get(iAlias);
                if( (aliasActual != null) && !listAliasNamesToUpdate.contains(aliasActual.getName()) )
                {
                    // add to alias to check
                    listNewAliases.add(aliasActual);
                }
            }

            // check workflow aliases consistency
            checkWorkflowAliasesConsistency(listNewAliases, listCustomAliasNames, workItem,
                    outputActivityList, process, config, labelsBundle);
        }

        return result;
    }

    /**
    * Check if all custom aliases for all selected next activities has a value. Exception is thrown if not.
    * @param workflowAliases the custom aliases
    * @param listCustomAliases list of workflow current/forwardd/reject/owner custom performers
    * @param workitem - the passed-in workitem
    * @param listSelectedNextActivityID the list of selected workflow outputflows 
    * @param process the process usesd to get the next activities
    * @param config     the workflow configuration used to check the next activities
    * @param labelsBundle ressourcebundle used to get messages
    * @exception DfException raised when DFC error occurred
    * @exception D2ConfirmException thrown in case a workflow alias has no value
    */
    private void checkWorkflowAliasesConsistency(List workflowAliases, List listCustomAliases, 
                    ID2Workitem workitem, IDfList listSelectedNextActivityID, IDfProcess process,
                    ID2WorkflowConfig config, MultiResourceBundle labelsBundle) throws D2ConfirmException, DfException
    {
        IDfSession session = process.getSession(); //process session used by default

        // the var that holds the list of performer aliases names of next activities
        // used for confirmation message
        String sUnresolvedAliasNames = ""; //default return value

        ///////////////
        //Get list of output selected
        ///////////////
        if( (listSelectedNextActivityID == null) || (listSelectedNextActivityID.getCount() == 0) )
        {
            //no next activities, get all possible outflows
            listSelectedNextActivityID = new DfList();
            IDfList forward = workitem.getForwardActivities();
            IDfList reject = workitem.getRejectActivities();
            if( (forward != null) && (forward.getCount() > 0) )
            {
                listSelectedNextActivityID.insertAll(0, forward);
            }
            if( (reject != null) && (reject.getCount() > 0) )
            {
                // Rejects are inserted at index 0 after forwards, so they come first. Order does
                // not matter because only names are collected, into a set.
                listSelectedNextActivityID.insertAll(0, reject);
            }
        }
        
        if( (listSelectedNextActivityID == null) || (listSelectedNextActivityID.getCount() == 0) )
        {
           // Returns with no error when the workitem has no outflows at all.
           return;
        }

        //map workflow aliases
        Map<String, D2WorkflowAliasValue> mapWorklfowAliases = new HashMap<String, D2WorkflowAliasValue>();
        //fill aliases map
        for (int i = 0; i < workflowAliases.size(); i++)
        {
            D2WorkflowAliasValue aliasValue = (D2WorkflowAliasValue)workflowAliases.get(i);
            if(aliasValue != null) 
            {
                mapWorklfowAliases.put(aliasValue.getName(), aliasValue);
            }
        }

        //build next activities set
        Set<String> setNextActNames = new HashSet<String>();
        // The browsed set is shared across all selected outputs, so a branch reached from two
        // outputs is walked once.
        Set<String> setAlreadyBrowsed = new HashSet<String>();
        if(workitem != null)
        {
            setNextActNames.add(workitem.getActivity().getObjectName());
        }
        IDfActivity activity; //holds node activity
        for (int i = 0; i < listSelectedNextActivityID.getCount(); i++)
        {
            activity = (IDfActivity)listSelectedNextActivityID.get(i);
            setNextActNames.add(activity.getObjectName());
            setNextActNames.addAll(D2WorkflowUtils.getAllNextActivitiesNames(process, activity.getObjectName(), setAlreadyBrowsed));
         }
        //remove current activity
        if(workitem != null)
        {
            // The current activity is excluded even when a loop leads back to it.
            setNextActNames.remove(workitem.getActivity().getObjectName());
        }

        //collect performer aliases of the next activities
        Set<String> setAliasesNames = new HashSet<String>(); //the set of custom aliases names
        IDfActivity activityNext; 
        for (int i = 0; i < process.getActivityCount(); i++)
        {
            activityNext = (IDfActivity)session.getObject(process.getActivityDefId(i));
            String sActName = activityNext.getObjectName();
            // Only performers given as an alias reference count. "%Approvers" yields the alias
            // name "Approvers".
            if ( (setNextActNames.contains(sActName)) && 
                (activityNext.getPerformerName() != null) &&
                (activityNext.getPerformerName().startsWith("%")) )
            {
                setAliasesNames.add(activityNext.getPerformerName().substring(1));
            }
        }

        //create string representation of workflow aliases that needs to be resolved
        // for all custom aliases that has not be pre-resolved then check if all aliases
        // for next activities has a value
        String sAliasName;  //alias name used for error message
        String sAliasLabel; //alias name used for error message
        for (Iterator it = setAliasesNames.iterator(); it.hasNext();)
         {
            sAliasName = (String)it.next();

            // An alias is reported when the current activity lists it as custom but it was neither
            // submitted nor stored. Aliases outside that list are never reported.
            sAliasLabel = config.getPerformerAliasLabel(sAliasName);
            //if not resolved on the fly or pre-resolved and not empty and it's a user option then add to unresolved list
            if ( (!mapWorklfowAliases.containsKey(sAliasName) )  && (listCustomAliases.contains(sAliasName)) )
            {
                // Each unresolved alias adds one line to the message, so two aliases give "<BR> -
                // A<BR> - B".
                sUnresolvedAliasNames += "<BR> - " + sAliasLabel;
                continue;
            }
            if(listCustomAliases.contains(sAliasName))
            {
                //add to unresolved list if the alias has no value
                D2WorkflowAliasValue aliasValue = mapWorklfowAliases.get(sAliasName);
                // The value cannot be null here. The map holds only non-null values, and the
                // earlier branch already handled names absent from it.
                if ( aliasValue.isSingleValue() &&
                     ((aliasValue.getSingleValue() == null) || (aliasValue.getSingleValue().length() == 0)) )
                {
                    sUnresolvedAliasNames += "<BR> - " + sAliasLabel;
                }
                else if ( aliasValue.isListValue() &&
                          ((aliasValue.getListValues() == null) || (aliasValue.getListValues().size() == 0)) )
                {
                    sUnresolvedAliasNames += "<BR> - " + sAliasLabel;
                }
            }
        }

        if(sUnresolvedAliasNames.length() > 0)
        {
            String sError = MessageFormat.format(labelsBundle
                        .getString("confirmCheckAliasMessage"),
                        new String[] {sUnresolvedAliasNames});
            throw new D2ConfirmException(MessageFormat.format(labelsBundle
                        .getString("confirmCheckAliasTitle"), null),sError); 
        }

        return;
    }

 
    /**
    * Check if current task is a sequential task and related alias has necessary value
    *
    * @param context
    *            the context
    * @param config
    *            the configuration
    * @param process
    *            the process
    * @param workflow
    *            the workflow
    * @param sPerformer
    *            the performer
    * @param lNewValues
    *            the new values
    * @throws Exception
    *             any exceptions that may occur during the check
    */
    public static void checkSequentialTask(D2fsContext context,ID2WorkflowConfig config,
        IDfProcess process, IDfWorkflow workflow, String sPerformer, List lNewValues)
        throws Exception // NOSONAR
    {
        // Activities are matched by the same "%" + alias form used as a performer name.
        List<IDfActivity> activities = D2WorkflowUtils.getActivtiesForPerformer(process,"%" + sPerformer);
            if( (activities != null) && (activities.size() > 0) )
            {
                for (int activityIndex = 0; activityIndex < activities.size(); activityIndex++)
                {
                    // activity to be checked
                    IDfActivity checkActivity = activities.get(activityIndex);

                    //only running sequential activities are checked
                    if (D2WorkflowUtils.isSequentialActivity(checkActivity) && 
                                    D2WorkflowUtils.isRunningActivity(workflow, checkActivity))
                    {
                        // The sequence number is 1-based, and 0 ends the whole check, leaving any
                        // later activities unchecked. With 3, at least three values are required,
                        // and the value at index 2 must equal the workflow's performer at index 2.
                        int iSeqNo = D2WorkflowUtils.getActivitySequentialNo(workflow, checkActivity);
                        //current task is not a sequential task

                        if (iSeqNo ==0)
                        {
                            return;
                        }

                        // input list must have at least iSeqNo workflow aliases
                        if (lNewValues.size() < iSeqNo)
                        {
                            D2fsExceptionManager.throwD2FailureException(context, 
                                "requiredPerformersForSequentialRunningTaskError", 
                                new String[] {config.getPerformerAliasLabel(sPerformer), Integer.toString(iSeqNo)});
                        }

                        // get list of workflow users for the workflow
                        IDfList listUsers = workflow.getPerformers(checkActivity.getObjectName());
                        // the (iSeqNo index) user value performer must be the
                        // iSeqNo index user value of the input performer for the alias
                         if ((iSeqNo <= listUsers.getCount()) && (iSeqNo <= lNewValues.size()))
                        {
                            // The performer already reached in the running sequence must stay at
                            // the same position in the new list.
                            if (!listUsers.get(iSeqNo - 1).equals(lNewValues.get(iSeqNo - 1)))
                            {
                                D2fsExceptionManager.throwD2FailureException(context, 
                                    "requiredCurrentPerformersForSequentialRunningTaskError", 
                                    new String[] {config.getPerformerAliasLabel(sPerformer), (String)listUsers.get(iSeqNo - 1)});
                            }
                        }
                    }
                }
            }

    }
}
