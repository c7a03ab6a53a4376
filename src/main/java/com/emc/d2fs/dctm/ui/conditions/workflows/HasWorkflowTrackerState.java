/*
 * Decides whether the first selected object is a workflow tracker whose integer tracker_state
 * attribute equals the "value" static parameter, and returns false for any other object type or
 * value.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HasWorkflowTrackerState implements ICondition
{	
    private static final Logger LOG = LoggerFactory.getLogger(HasWorkflowTrackerState.class.getName());

	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> staticParams) throws Exception 
	{
		boolean result = false;
		
		String stateValue = (String) staticParams.get("value");
		try
		{
			// A missing or non-numeric "value" makes parseInt throw NumberFormatException, which
			// is a RuntimeException, so the catch below logs it and the condition stays false.
			int iTrackerState = Integer.parseInt(stateValue);
			IDfPersistentObject perObject = context.getFirstObject();
			if (perObject instanceof ID2cWorkflowTracker)
			{
				ID2cWorkflowTracker tracker = (ID2cWorkflowTracker) perObject;
				if (tracker.getInt("tracker_state") == iTrackerState)
				{
					result = true;
				}					
			}
		}
		catch (RuntimeException e)
		{
			LOG.error("{}",e);
		}

		return result;
	}
}
