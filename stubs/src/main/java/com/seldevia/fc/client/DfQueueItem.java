/* Stand-in for DFC (Documentum Foundation Classes), internal: a dmi_queue_item object; its item is a work item (a task)
   or, for event notifications, another object. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

public class DfQueueItem extends DfPersistentObject implements IDfQueueItem {
    /** The work item of this task; null when the item is not a work item (a notification). */
    public IDfWorkitem getWorkitem() throws DfException {
        IDfId itemId = getItemId();
        if (!itemId.isObjectId()) {
            return null;
        }
        DfObjectData item = repository().get(itemId.getId());
        if (item == null) {
            throw new DfIdNotFoundException("DM_API_E_EXIST", "Work item specified by " + itemId.getId()
                + " does not exist.");
        }
        return repository().isA(item, "dmi_workitem") ? (IDfWorkitem) m_session.getObject(itemId) : null;
    }

    public String getTaskState() throws DfException {
        return getString("task_state");
    }

    public String getEvent() throws DfException {
        return getString("event");
    }

    public String getName() throws DfException {
        return getString("name");
    }

    public IDfId getItemId() throws DfException {
        return getId("item_id");
    }

    public String getItemType() throws DfException {
        return getString("item_type");
    }

    public String getTaskName() throws DfException {
        return getString("task_name");
    }

    public String getTaskSubject() throws DfException {
        return getString("task_subject");
    }

    public String getMessage() throws DfException {
        return getString("message");
    }

    public IDfId getRouterId() throws DfException {
        return getId("router_id");
    }

    public int getPriority() throws DfException {
        return getInt("priority");
    }

    public IDfTime getDateSent() throws DfException {
        return getTime("date_sent");
    }

    public IDfTime getDueDate() throws DfException {
        return getTime("due_date");
    }

    public String getSentBy() throws DfException {
        return getString("sent_by");
    }

    public String getSupervisorName() throws DfException {
        return getString("supervisor_name");
    }

    public String getItemName() throws DfException {
        return getString("item_name");
    }

    /** Whether the entry has left the inbox (finished, delegated, withdrawn or dequeued). */
    public boolean isDeleteFlag() throws DfException {
        return getBoolean("delete_flag");
    }

    public String getDequeuedBy() throws DfException {
        return getString("dequeued_by");
    }
}
