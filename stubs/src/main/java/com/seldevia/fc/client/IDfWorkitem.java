/* Stand-in for DFC (Documentum Foundation Classes): a work item (dmi_workitem): one performer's task of an activity of
   a running workflow: acquired, completed (forwarded or rejected by the outputs chosen), delegated, paused and
   resumed, with notes and a priority. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfTime;

public interface IDfWorkitem extends IDfPersistentObject {
    IDfId getWorkflowId() throws DfException;

    IDfActivity getActivity() throws DfException;

    int getRuntimeState() throws DfException;

    boolean isDelegatable() throws DfException;

    IDfList getForwardActivities() throws DfException;

    IDfList getRejectActivities() throws DfException;

    IDfId getActDefId() throws DfException;

    int getActSeqno() throws DfException;

    String getPerformerName() throws DfException;

    IDfId getQueueItemId() throws DfException;

    int getPriority() throws DfException;

    void setPriority(int priority) throws DfException;

    IDfTime getCreationDate() throws DfException;

    IDfTime getDueDate() throws DfException;

    void acquire() throws DfException;

    void setOutputByActivities(IDfList activities) throws DfException;

    void complete() throws DfException;

    void delegateTask(String user) throws DfException;

    void pause() throws DfException;

    void resume() throws DfException;

    void addNote(String noteText, boolean persistent) throws DfException;
}
