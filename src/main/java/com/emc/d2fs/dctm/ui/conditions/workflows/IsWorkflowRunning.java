/*
 * Decides whether the workflow behind the first selected object is still running. A tracker is
 * used directly, while a queue item is resolved through its workitem and workflow to that
 * workflow's tracker. Any other object, or a missing tracker, gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkflow;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsWorkflowRunning implements ICondition
{	

	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> staticParams) throws Exception 
	{
        boolean result = false;
        ID2cWorkflowTracker tracker = null;
        Object object = context.getFirstObject();
        if (object instanceof ID2cWorkflowTracker)
        {
            tracker = (ID2cWorkflowTracker)object;
        }
        else if (object instanceof IDfQueueItem)
        {
        	IDfQueueItem queueItem = (IDfQueueItem)object;
        	// Failures while resolving the workitem or workflow here are not caught; they
        	// propagate to the caller.
        	ID2Workitem workitem = D2Workitem.getInstance(queueItem);
        	IDfWorkflow workflow = (IDfWorkflow)context.getSession().getObject(workitem.getWorkflowId());
        	tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
        }

        if (tracker !=null)
        {
           // Any workflow state of 1 or less counts as running; a state of 2, for example, gives
           // false.
           result = tracker.getWorkflowState() <= 1;
        }
        return result;
	}
}
