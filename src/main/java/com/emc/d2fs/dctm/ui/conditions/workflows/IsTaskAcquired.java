/*
 * Decides whether any selected object is a queue item that has a workitem and whose task state is
 * "acquired", ignoring case. It walks the context's objects by index and returns true at the first
 * match.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IsTaskAcquired implements ICondition
{	
	private static final Logger LOG = LoggerFactory.getLogger(IsTaskAcquired.class.getName());

	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> staticParams) throws Exception 
	{
		boolean result = false;
		
		int count = context.getObjectCount();
		for (int i =0 ; i< count ; i++)
		{			
			try
			{
				// 27 is the type tag of dmi_queue_item ids
				if (context.getId(i).getTypePart() == 27)
				{
					IDfQueueItem queueItem = (IDfQueueItem)context.getObject(i);
					if (queueItem != null)
					{
					// Check if the queue item is a workitem
						try
						{
							IDfWorkitem workItem = queueItem.getWorkitem();
							// Because the early return below fires on the first match, result can
							// only be false once the loop ends.
							result = (workItem != null) && (queueItem.getTaskState().equalsIgnoreCase("acquired"));
							
							if (result)
							{
								return result;
							}
							
						} catch (Exception e)
						{
							LOG.warn("** Error : WorkItem Not Found **");
						}
						
					}
				}
			}
			catch (DfException e1)
			{
				// A DfException while reading one index's id or object skips only that index, and
				// the loop goes on to the next.
				LOG.warn("** Error : WorkItem Not Found **");
			}					
		}		
		return result;
	}
}
