/*
 * Decides whether any selected queue item has a workitem and counts as read according to the
 * workflow configuration helper. If the first id is not a queue item, it returns false without
 * looking at the rest.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.IDfId;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IsTaskRead implements ICondition
{	
	private static final Logger LOG = LoggerFactory.getLogger(IsTaskRead.class.getName());

	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> staticParams) throws Exception 
	{
		// 27 is the type tag of dmi_queue_item ids
		if (context.getFirstId().getTypePart() == 27)
		{
			IDfId[] ids = context.getListId();
			IDfSession session = context.getSession();
			for (int i =0 ; i< ids.length ; i++)
			{
				// Every id in the list is loaded and cast as a queue item, based only on the type
				// check of the first id.
				IDfQueueItem queueItem = (IDfQueueItem)session.getObject(ids[i]);
				// Check if the queue item is read
				try
				{
					IDfWorkitem workItem = queueItem.getWorkitem();
					if ( workItem != null && D2WorkflowConfig.isTaskQueueItemRead(queueItem))
					{
						return true;
					}
				} catch (Exception e)
				{
					// A failure on one item is logged and the scan continues, so it cannot hide a
					// later item that is read.
					LOG.warn("** Error : WorkItem Not Found **");
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}
}
