package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * This class contains the definition of the method "setTaskReadState": marks the task(s) of the context (queue
 * items, parameter id) as read or unread (parameter read): the bit 1 of instruction_page and read_flag. Only the
 * user's own tasks (sent to the user or to one of the user's groups) are marked, unless the user is an
 * administrator. The result tells (attribute no_refresh) whether nothing changed.
 */
public class QueueItemChangeReadState extends AbstractWorkflow implements ID2Workflow
{
    public static final String PARAM_READ = "read";

    public XmlNode process(D2fsContext context) throws Exception // NOSONAR
    {
        XmlNode result = XmlFactory.getRootSuccess();
        IDfSession session = context.getSession();
        boolean bRead = context.getParameterParser().getBooleanParameter(PARAM_READ, true);
        boolean bChanged = false;
        for (IDfQueueItem queueItem : getQueueItems(context))
        {
            if (!isUserTask(session, queueItem) && !isAdministrator(session))
            {
                fail(context, "taskNotYours", new String[] {queueItem.getTaskName(), queueItem.getName()},
                    "The task {0} is sent to {1}");
            }
            if (isRead(queueItem) != bRead)
            {
                setRead(queueItem, bRead);
                queueItem.save();
                bChanged = true;
            }
        }
        result.setAttribute("no_refresh", !bChanged);
        return result;
    }
}
