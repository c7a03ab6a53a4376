/*
 * Decides whether the activity behind the first selected queue item is configured for manual
 * acquisition. It resolves the queue item to a workitem, then to its workflow, process and
 * activity, and asks the workflow's tracker for its workflow configuration. The condition holds
 * only when that configuration has a non-empty "task_manual_acquisition" option for the activity's
 * object name.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IsManualAcquisitionTask implements ICondition
{	
	private static final Logger LOG = LoggerFactory.getLogger(CanForwardTask.class.getName());
	

	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> staticParams) throws Exception 
	{
		boolean result = false;
		
		IDfSession session = context.getSession();
		IDfQueueItem queueItem = (IDfQueueItem)context.getFirstObject();
		if (queueItem!=null) 
		{
			// Check if the queue item is a workitem
			ID2Workitem workItem = null;
			IDfWorkflow workflow = null;
			IDfProcess object = null;
			IDfActivity activity = null;
			// A failure anywhere in this chain is only logged, so any variable not yet assigned
			// stays null and is carried into the tracker lookup below.
			try
			{
				workItem = D2Workitem.getInstance(queueItem);
				workflow = (IDfWorkflow)session.getObject(workItem.getWorkflowId());
				object = (IDfProcess)session.getObject(workflow.getProcessId());
				activity = workItem.getActivity();				
			} catch (Exception e)
			{
				LOG.warn("** Error : WorkItem Not Found **");
			}
			
			ID2WorkflowConfig config = null;
			ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
			if (tracker != null)
			{
				config = tracker.getWorkflowConfig();
				if (config == null)
				{
					// A tracker whose configuration cannot be resolved reports a failure through
					// the exception manager, passing the tracker's configuration name as its
					// argument.
					D2fsExceptionManager.throwD2FailureException(context,"taskProcessErrorMissingConfig",new String[]{tracker.getWorkflowConfigName()});
				}
			}
			
			// With no tracker the condition is false; the empty default means an unset option has
			// length 0 and also gives false.
			result = (config == null) ? false : config.getStringActivityConfigOption(activity.getObjectName(), "task_manual_acquisition", "").length()>0;
		}
		return result;
	}
}
