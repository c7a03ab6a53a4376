package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkitem;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * This class contains the definition of the method "setTaskPriority": gives the task(s) of the context (queue items,
 * parameter id) the priority (parameter priority): the priority of the work item and of its inbox entry (the
 * workflow engine lets the performers of the task, the supervisor and administrators change it).
 */
public class QueueItemChangePriority extends AbstractWorkflow implements ID2Workflow
{
    public static final String PARAM_PRIORITY = "priority";

    public XmlNode process(D2fsContext context) throws Exception // NOSONAR
    {
        XmlNode result = XmlFactory.getRootSuccess();
        Integer priority = context.getParameterParser().getIntParameter(PARAM_PRIORITY);
        if (priority == null)
        {
            fail(context, "missingParameter", new String[] {PARAM_PRIORITY}, "The parameter {0} is missing");
        }
        for (IDfQueueItem queueItem : getQueueItems(context))
        {
            IDfWorkitem workitem = queueItem.getWorkitem();
            if (workitem == null)
            {
                fail(context, "taskFailed", null, "The object is not a task of a workflow");
            }
            workitem.setPriority(priority.intValue());
            queueItem.fetch(null);
        }
        return result;
    }
}
