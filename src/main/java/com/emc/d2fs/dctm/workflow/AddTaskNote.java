package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkitem;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * This class contains the definition of the method "addNoteToTask": the performer of the acquired task(s) of the
 * context (queue items, parameter id) writes a note (parameter note). The note goes with the documents of the task
 * to the next activity (a note of the work item) and, for a D2 workflow, into the notes of the workflow kept by its
 * tracker (date, text, author), recorded in its history (event d2_workflow_added_note).
 */
public class AddTaskNote extends AbstractWorkflow implements ID2Workflow
{
    public static final String PARAM_NOTE = "note";

    public XmlNode process(D2fsContext context) throws Exception // NOSONAR
    {
        XmlNode result = XmlFactory.getRootSuccess();
        IDfSession session = context.getSession();
        String sNote = context.getParameterParser().getStringParameter(PARAM_NOTE, "").trim();
        if (sNote.length() == 0)
        {
            fail(context, "missingParameter", new String[] {PARAM_NOTE}, "The parameter {0} is missing");
        }
        for (IDfQueueItem queueItem : getQueueItems(context))
        {
            IDfWorkitem workitem = queueItem.getWorkitem();
            if (!TASK_ACQUIRED.equals(queueItem.getTaskState())
                || (!session.getLoginUserName().equals(workitem.getPerformerName()) && !isAdministrator(session)))
            {
                fail(context, "taskNotAcquired", new String[] {queueItem.getTaskName()},
                    "The task {0} must be acquired first");
            }
            ID2Workitem d2Workitem = D2Workitem.getInstance(queueItem);
            String sActivityName = d2Workitem.getActivity().getObjectName();
            workitem.addNote(sNote, false);
            ID2cWorkflowTracker tracker = getTracker(session, d2Workitem);
            if (tracker != null)
            {
                addTrackerNote(context, tracker, sActivityName, sNote);
            }
        }
        return result;
    }
}
