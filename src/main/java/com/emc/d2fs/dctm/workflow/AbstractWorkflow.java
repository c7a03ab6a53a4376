package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the workflow services: what they share to read the tasks of the context (queue items), their workflow
 * tracker, and to record the history of a D2 workflow (notes and audit trail entries of its tracker).
 * <p>
 * Queue items (dmi_queue_item) keep the state of a task: task_state dormant / acquired / finished, the bit 1 of
 * instruction_page and read_flag when it was read, priority. The history of a D2 workflow is the audit trail of its
 * tracker: one entry per event (d2_workflow_sent_task, ..._acquired_task, ..._forwarded_task, ..._rejected_task,
 * ..._added_note, ..._signoff ...), by the user concerned, for the activity (task) it happened on.
 */
public abstract class AbstractWorkflow
{
    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    /** States of the tasks (task_state of the queue items). */
    public static final String TASK_DORMANT = "dormant";
    public static final String TASK_ACQUIRED = "acquired";
    public static final String TASK_FINISHED = "finished";

    /** Bit of instruction_page telling the task was read. */
    public static final int READ_FLAG = 1;

    /** Separator of the values of a parameter. */
    public static final String SEPARATOR = "\u00ac";

    /**
     * Raises the failure of the key (strings/Exceptions: keyMessage, keyTitle); when the key has no text, the
     * message given (its {n} replaced by the arguments).
     */
    protected static void fail(D2fsContext context, String key, String[] arguments, String message)
        throws D2FailureException
    {
        try
        {
            D2fsExceptionManager.throwD2FailureException(context, key, arguments);
        }
        catch (MissingResourceException e)
        {
            String text = arguments == null ? message : MessageFormat.format(message, (Object[]) arguments);
            D2fsExceptionManager.throwD2FailureException(context, context.getSessionLocale(), text);
        }
    }

    /** The queue items of the context's objects (parameter id); a failure when one is not a task of a workflow. */
    protected static List<IDfQueueItem> getQueueItems(D2fsContext context)
        throws DfException, D2fsException, D2FailureException
    {
        List<IDfQueueItem> result = new ArrayList<IDfQueueItem>();
        for (int i = 0; i < context.getObjectCount(); i++)
        {
            IDfPersistentObject object = context.getId(i).isNull() ? null : context.getObject(i);
            if (object == null)
            {
                continue;
            }
            if (!(object instanceof IDfQueueItem) || ((IDfQueueItem) object).getRouterId().isNull())
            {
                fail(context, "taskFailed", null, "The object is not a task of a workflow");
            }
            result.add((IDfQueueItem) object);
        }
        if (result.isEmpty())
        {
            fail(context, "missingParameter", new String[] {D2fsContext.PARAM_ID}, "The parameter {0} is missing");
        }
        return result;
    }

    /** Whether the task is the user's: sent to the user or to one of the user's groups. */
    protected static boolean isUserTask(IDfSession session, IDfQueueItem queueItem) throws DfException
    {
        String userName = session.getLoginUserName();
        String performer = queueItem.getName();
        return userName.equals(performer) || getUserGroups(session, userName).contains(performer);
    }

    /** Whether the user of the session is a superuser or a system administrator. */
    protected static boolean isAdministrator(IDfSession session) throws DfException
    {
        IDfUser user = session.getUser(null);
        return (user != null) && (user.isSuperUser() || user.isSystemAdmin());
    }

    /** The groups the user is a member of. */
    protected static List<String> getUserGroups(IDfSession session, String userName) throws DfException
    {
        List<String> result = new ArrayList<String>();
        IDfQuery query = new DfQuery();
        query.setDQL("select group_name from dm_group where any users_names = '" + userName.replace("'", "''") + "'");
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try
        {
            while (col.next())
            {
                result.add(col.getString("group_name"));
            }
        }
        finally
        {
            col.close();
        }
        return result;
    }

    /** The tracker of the workflow of the task, or null when the workflow was not launched by D2. */
    protected static ID2cWorkflowTracker getTracker(IDfSession session, ID2Workitem workItem) throws DfException
    {
        IDfWorkflow workflow = (IDfWorkflow) session.getObject(workItem.getWorkflowId());
        return D2cWorkflowTracker.getTrackerForWorkflow(workflow);
    }

    /**
     * The tracker, up to date, to be changed: read with the user's session when the user may write it, else with the
     * administrator's session: the performers of a workflow write its history (notes, aliases, state) without having
     * to be granted the permit to change the tracker.
     */
    protected static ID2cWorkflowTracker getWritableTracker(D2fsContext context, ID2cWorkflowTracker tracker)
        throws DfException, D2fsException
    {
        tracker.fetch(null);
        if (tracker.getPermit() >= IDfACL.DF_PERMIT_WRITE)
        {
            return tracker;
        }
        ID2cWorkflowTracker result = (ID2cWorkflowTracker) context.getAdminSession().getObject(tracker.getObjectId());
        result.fetch(null);
        return result;
    }

    /** Records the event of the workflow in the audit trail of its tracker (the user, the activity concerned). */
    protected static void audit(ID2cWorkflowTracker tracker, String eventName, String userName, String string1,
        String string2, String string3, String string4, String activityName) throws DfException
    {
        if (tracker != null)
        {
            DfAuditTrailEx.create(tracker, eventName, userName, string1, string2, string3, string4, null, null,
                activityName);
        }
    }

    /**
     * Adds the note of the user to the notes of the workflow (note_date, note_text, note_owner of its tracker) and
     * records it in the tracker's history.
     */
    protected static void addTrackerNote(D2fsContext context, ID2cWorkflowTracker tracker, String activityName,
        String note) throws DfException, D2fsException
    {
        String userName = context.getSession().getLoginUserName();
        ID2cWorkflowTracker writableTracker = getWritableTracker(context, tracker);
        writableTracker.appendTime("note_date", new DfTime());
        writableTracker.appendString("note_text", note);
        writableTracker.appendString("note_owner", userName);
        writableTracker.save();
        tracker.fetch(null);
        audit(tracker, "d2_workflow_added_note", userName, userName, note, null, null, activityName);
    }

    /** Whether the task was read (bit 1 of instruction_page). */
    protected static boolean isRead(IDfQueueItem queueItem) throws DfException
    {
        return (queueItem.getInt("instruction_page") & READ_FLAG) != 0;
    }

    /** Marks the task as read or unread (bit 1 of instruction_page and read_flag), without saving it. */
    protected static void setRead(IDfQueueItem queueItem, boolean read) throws DfException
    {
        int flags = queueItem.getInt("instruction_page");
        queueItem.setInt("instruction_page", read ? (flags | READ_FLAG) : (flags & ~READ_FLAG));
        queueItem.setBoolean("read_flag", read);
    }

    /**
     * The date of a parameter: in the date format of the user's preferences, else in a format of the session's
     * locale; an empty value is the null date.
     */
    protected static IDfTime getTimeParameter(D2fsContext context, String value) throws DfException, D2fsException
    {
        if ((value == null) || (value.trim().length() == 0))
        {
            return DfTime.DF_NULLDATE;
        }
        D2DateFormat d2DateFormat = context.getPreferences().getD2DateFormat();
        boolean withTime = value.indexOf(':') != -1;
        DateFormat format = d2DateFormat == null ? null : d2DateFormat.getDateFormat(withTime);
        if (format != null)
        {
            IDfTime time = new DfTime(value.trim(), format);
            if (!time.isNullDate())
            {
                return time;
            }
        }
        return DfUtilEx.getDfTime(value.trim(), context.getSessionLocale());
    }
}
