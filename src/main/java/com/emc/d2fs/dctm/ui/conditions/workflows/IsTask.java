/*
 * Decides whether the current selection is a task. A queue item qualifies when its event is not
 * "dm_changedactivityinstancestate" and it resolves to a workitem. For any other id type, the
 * request parameters decide instead: objectType must be "dm_activity" and taskStateValue must be 1
 * or 2.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkitem;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IsTask implements ICondition
{	
	private static final Logger LOG = LoggerFactory.getLogger(IsTask.class.getName());

	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> staticParams) throws Exception 
	{
		boolean result = false;
		
		// 27 is the type tag of dmi_queue_item ids
		if (context.getFirstId().getTypePart() == 27)
		{
			IDfQueueItem queueItem = (IDfQueueItem)context.getFirstObject();
			if (queueItem != null)
			{
				// Change-event queue items are excluded even if they point to a workitem; a null
				// or empty event goes on to the workitem check.
				if (StringUtil.isNullOrEmpty(queueItem.getEvent())==false && queueItem.getEvent().equals("dm_changedactivityinstancestate"))
				{
					result = false;
				}
				else
				{
				// Check if the queue item is a workitem
					try
					{
						IDfWorkitem workItem = queueItem.getWorkitem();
						result = (workItem != null);
					} catch (Exception e)
					{
						LOG.warn("** Error : WorkItem Not Found **");
					}
				}
			}
		}
		else
		{
			ParameterParser parameterParser = context.getParameterParser();
			String objectType = parameterParser.getStringParameter("objectType", null);
			// A missing taskStateValue defaults to 0, which fails the 1-or-2 test.
			int state = parameterParser.getIntParameter("taskStateValue", 0);
			if ("dm_activity".equals(objectType) && (state==1 || state==2))
			{								
				result = true;
			}
		}		
		return result;
	}
}
