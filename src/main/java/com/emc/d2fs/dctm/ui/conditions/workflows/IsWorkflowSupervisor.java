/*
 * Decides whether the session user supervises the workflow behind the first selected object. The
 * tracker is found directly or through a queue item's workitem and workflow, and its owner_name is
 * compared with the user's name.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.client.IDfWorkflow;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsWorkflowSupervisor implements ICondition
{	

	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> staticParams) throws Exception 
	{
        boolean result = false;
        IDfSession session = context.getSession();
        IDfUser user = session.getUser(null);
        ID2cWorkflowTracker tracker = null;
        Object object = context.getFirstObject();
        
        if (object instanceof ID2cWorkflowTracker)
        {
            tracker = (ID2cWorkflowTracker)object;
        }
        else if (object instanceof IDfQueueItem)
        {
        	IDfQueueItem queueItem = (IDfQueueItem)object;
			ID2Workitem workitem = D2Workitem.getInstance(queueItem);
			IDfWorkflow workflow = (IDfWorkflow)session.getObject(workitem.getWorkflowId());
			tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
        }

        // Without a tracker, including for any object that is neither a tracker nor a queue item,
        // the condition stays false.
        if (tracker !=null)
        {
			String supervisorName = tracker.getString("owner_name");
            // String.equals is exact and case-sensitive, so names that differ only in case do not
            // match.
            result = supervisorName.equals(user.getUserName());
        }
        return result;
	}
}
