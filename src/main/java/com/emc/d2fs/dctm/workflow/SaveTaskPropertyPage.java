package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.actions.property.Save;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;

/**
 * This class contains the definition of the validation of the property page of a task (TaskPropertyPageDialog): the
 * values of the page (a parameter per attribute, repeating values separated by the character 172) are saved on the
 * main document of the task (the first document of its packages, the one the page was built on), as the properties
 * dialog saves them (then the D2 configurations of the document apply). The task is the queue item of the parameter
 * queue_item_id, else of the context (parameter id); it must be the user's. The result has the id of the document
 * (attribute id) and of the task (attribute queue_item_id).
 */
public class SaveTaskPropertyPage extends AbstractWorkflow implements ID2Workflow
{
    public static final String PARAM_QUEUE_ITEM_ID = "queue_item_id";

    public XmlNode process(D2fsContext context) throws Exception // NOSONAR
    {
        IDfSession session = context.getSession();
        String sQueueItemId = context.getParameterParser().getStringParameter(PARAM_QUEUE_ITEM_ID, "");
        IDfPersistentObject object = DfId.isObjectId(sQueueItemId) ? session.getObject(new DfId(sQueueItemId))
            : context.getFirstObject();
        if (!(object instanceof IDfQueueItem) || ((IDfQueueItem) object).getRouterId().isNull())
        {
            fail(context, "taskFailed", null, "The object is not a task of a workflow");
        }
        IDfQueueItem queueItem = (IDfQueueItem) object;
        if (!isUserTask(session, queueItem) && !isAdministrator(session))
        {
            fail(context, "taskNotYours", new String[] {queueItem.getTaskName(), queueItem.getName()},
                "The task {0} is sent to {1}");
        }
        ID2Workitem workItem = D2Workitem.getInstance(queueItem);
        List listPackagedSysObjs = workItem.getPackagedSysObjects();
        if ((listPackagedSysObjs == null) || listPackagedSysObjs.isEmpty())
        {
            fail(context, "taskNoDocument", new String[] {queueItem.getTaskName()}, "The task {0} has no document");
        }
        IDfSysObject sysObject = (IDfSysObject) listPackagedSysObjs.get(0);

        XmlNode result = new TaskPropertiesSave().save(context, sysObject);
        result.setAttribute(PARAM_QUEUE_ITEM_ID, queueItem.getObjectId().getId());

        ID2cWorkflowTracker tracker = getTracker(session, workItem);
        String sActivityName = workItem.getActivity().getObjectName();
        audit(tracker, "d2_workflow_task_properties", session.getLoginUserName(), sActivityName,
            sysObject.getObjectName(), null, null, sActivityName);
        return result;
    }

    /** The save of the properties dialog, on a given object. */
    private static final class TaskPropertiesSave extends Save
    {
        XmlNode save(D2fsContext context, IDfSysObject sysObject) throws Exception // NOSONAR
        {
            return saveProperties(context, XmlFactory.getRootSuccess(), sysObject, false, false);
        }
    }
}
