/* Stand-in for the D2 core library: the D2 view of a workflow task (dmi_workitem): its workflow, its activity, the
   documents it carries, its tracker, and the operations D2 does on it on behalf of a user. A pseudo task is a work item
   of the pseudo performer d2_pseudo_user, given to several users through inbox entries of their own (queue items of the
   work item besides its own one); the master work item of a pseudo task is the real work item of the same activity
   instance. */
package com.emc.d2.api.workflows;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import java.util.List;

public interface ID2Workitem {
    /** The performer name of pseudo work items. */
    String PSEUDO_USER = "d2_pseudo_user";

    IDfId getWorkflowId() throws DfException;

    /** The activity (dm_activity) the work item performs. */
    IDfActivity getActivity() throws DfException;

    /** The DFC work item. */
    IDfWorkitem getWorkitem();

    /** The activities the task may be forwarded to. */
    IDfList getForwardActivities() throws DfException;

    /** The activities the task may be rejected to. */
    IDfList getRejectActivities() throws DfException;

    boolean isDelegatable() throws DfException;

    /** The documents the task carries (see D2WorkflowUtils.getPackagedSysObjects). */
    List<IDfSysObject> getPackagedSysObjects() throws DfException;

    /** The packages of the task none of whose documents exists any more (columns r_object_id, r_package_name). */
    IDfCollection getMissingOutputPackages() throws DfException;

    /** The D2 tracker of the task's workflow, or null when D2 did not launch it. */
    ID2cWorkflowTracker getWorkflowTracker() throws DfException;

    /** The dormant task becomes the user's (the session's user, or another one through an administrator session),
        recorded as d2_workflow_acquired_task on the tracker. */
    void acquire(String userName) throws DfException;

    /** Gives the task of fromUser to toUser (dormant, a new inbox entry), recorded on the tracker. */
    void delegateTask(String fromUser, String toUser) throws DfException;

    boolean isPseudo() throws DfException;

    /** The real work item of the activity instance of a pseudo task; the work item itself otherwise. */
    ID2Workitem getMasterWorkitem() throws DfException;

    /** The inbox entries of the users of the task, besides its own one, that are finished. */
    List<IDfQueueItem> getPseudoFinishedQueueItems() throws DfException;

    /** The inbox entry of the task for the user (its own one or another one), or null. */
    IDfQueueItem getPseudoQueueItem(String userName) throws DfException;

    /** Whether the activity of the task asks for the sign-off of its performer (signoff_required of the activity). */
    boolean isSignOffRequired() throws DfException;

    /** The id of the DFC work item. */
    IDfId getObjectId() throws DfException;

    /** The inbox entries of the users of the task, besides its own one, that are not finished. */
    List<IDfQueueItem> getPseudoPendingQueueItems() throws DfException;

    /** Whether the activity's performers work one after the other, chosen at run time (dynamic_sequential of the
        activity). */
    boolean isDynamicSequential() throws DfException;

    /** Whether the activity may run again in the workflow (repeatable_invoke of the activity). */
    boolean isRepeatable() throws DfException;
}
