/* Stand-in for DFC (Documentum Foundation Classes): an inbox entry (dmi_queue_item): a task (work item) or an event
   notification sent to a user. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

public interface IDfQueueItem extends IDfPersistentObject {
    IDfWorkitem getWorkitem() throws DfException;

    String getTaskState() throws DfException;

    String getEvent() throws DfException;

    String getName() throws DfException;

    IDfId getItemId() throws DfException;

    String getItemType() throws DfException;

    String getTaskName() throws DfException;

    String getTaskSubject() throws DfException;

    String getMessage() throws DfException;

    IDfId getRouterId() throws DfException;

    int getPriority() throws DfException;

    IDfTime getDateSent() throws DfException;

    IDfTime getDueDate() throws DfException;

    String getSentBy() throws DfException;

    String getSupervisorName() throws DfException;

    String getItemName() throws DfException;

    boolean isDeleteFlag() throws DfException;

    String getDequeuedBy() throws DfException;
}
