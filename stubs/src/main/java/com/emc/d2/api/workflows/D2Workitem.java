/* Stand-in for the D2 core library: the D2 view of a workflow task, over the DFC work item (dmi_workitem) of an inbox
   queue item (see ID2Workitem). The work item's operations are DFC's (the workflow engine); D2 records them in the
   audit trail of the workflow's tracker (event_source: the activity; string_3 / string_4: from and to users). */
package com.emc.d2.api.workflows;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import java.util.ArrayList;
import java.util.List;

public class D2Workitem implements ID2Workitem {
    private final IDfWorkitem m_workitem;

    protected D2Workitem(IDfWorkitem workitem) {
        m_workitem = workitem;
    }

    /** The task of a queue item; a DfException when the queue item is not a workflow task. */
    public static ID2Workitem getInstance(IDfQueueItem queueItem) throws DfException {
        IDfWorkitem workitem = queueItem.getWorkitem();
        if (workitem == null) {
            throw new DfException("D2_WORKITEM_E_NOT_TASK", "The queue item " + queueItem.getObjectId()
                + " is not a workflow task.", null, null);
        }
        return new D2Workitem(workitem);
    }

    /** The D2 view of a work item. */
    public static ID2Workitem getInstance(IDfWorkitem workitem) throws DfException {
        if (workitem == null) {
            throw new DfException("D2_WORKITEM_E_NOT_TASK", "No work item", null, null);
        }
        return new D2Workitem(workitem);
    }

    public IDfId getWorkflowId() throws DfException {
        return m_workitem.getWorkflowId();
    }

    public IDfActivity getActivity() throws DfException {
        return m_workitem.getActivity();
    }

    public IDfWorkitem getWorkitem() {
        return m_workitem;
    }

    public IDfList getForwardActivities() throws DfException {
        return m_workitem.getForwardActivities();
    }

    public IDfList getRejectActivities() throws DfException {
        return m_workitem.getRejectActivities();
    }

    public boolean isDelegatable() throws DfException {
        return m_workitem.isDelegatable();
    }

    public List<IDfSysObject> getPackagedSysObjects() throws DfException {
        return D2WorkflowUtils.getPackagedSysObjects(m_workitem);
    }

    public IDfCollection getMissingOutputPackages() throws DfException {
        IDfQuery query = new DfQuery();
        query.setDQL("select r_object_id, r_package_name from dmi_package where r_workflow_id = '" + getWorkflowId()
            + "' and r_act_seqno = " + m_workitem.getActSeqno()
            + " and not (any r_component_id in (select r_object_id from dm_sysobject (all))) order by r_object_id");
        return query.execute(m_workitem.getSession(), IDfQuery.DF_READ_QUERY);
    }

    public ID2cWorkflowTracker getWorkflowTracker() throws DfException {
        IDfPersistentObject workflow = m_workitem.getSession().getObject(getWorkflowId());
        return workflow instanceof IDfWorkflow ? D2cWorkflowTracker.getTrackerForWorkflow((IDfWorkflow) workflow) : null;
    }

    public void acquire(String userName) throws DfException {
        IDfSession session = m_workitem.getSession();
        if (userName == null || userName.length() == 0 || userName.equals(session.getLoginUserName())) {
            m_workitem.acquire();
        } else {
            IDfSession userSession = D2cWorkflowTracker.openSessionAs(session, userName);
            try {
                ((IDfWorkitem) userSession.getObject(m_workitem.getObjectId())).acquire();
            } finally {
                userSession.getSessionManager().release(userSession);
            }
            m_workitem.fetch(null);
        }
        ID2cWorkflowTracker tracker = getWorkflowTracker();
        if (tracker != null) {
            D2cWorkflowTracker.audit(tracker, "d2_workflow_acquired_task", getActivity().getObjectName(),
                m_workitem.getPerformerName(), null, null);
        }
    }

    public void delegateTask(String fromUser, String toUser) throws DfException {
        m_workitem.delegateTask(toUser);
        m_workitem.fetch(null);
    }

    public boolean isPseudo() throws DfException {
        return PSEUDO_USER.equals(m_workitem.getPerformerName());
    }

    public ID2Workitem getMasterWorkitem() throws DfException {
        if (!isPseudo()) {
            return this;
        }
        IDfPersistentObject master = m_workitem.getSession().getObjectByQualification("dmi_workitem where r_workflow_id = '"
            + getWorkflowId() + "' and r_act_seqno = " + m_workitem.getActSeqno() + " and r_performer_name <> '"
            + PSEUDO_USER + "' order by r_object_id");
        return master instanceof IDfWorkitem ? new D2Workitem((IDfWorkitem) master) : null;
    }

    public List<IDfQueueItem> getPseudoFinishedQueueItems() throws DfException {
        return queueItems(" and task_state = 'finished'");
    }

    public IDfQueueItem getPseudoQueueItem(String userName) throws DfException {
        List<IDfQueueItem> items = queueItems(" and name = " + D2ConfigReader.quote(userName));
        if (!items.isEmpty()) {
            return items.get(items.size() - 1);
        }
        IDfPersistentObject own = m_workitem.getQueueItemId().isNull() ? null
            : m_workitem.getSession().getObject(m_workitem.getQueueItemId());
        return own instanceof IDfQueueItem && userName != null && userName.equals(((IDfQueueItem) own).getName())
            ? (IDfQueueItem) own : null;
    }

    /** The queue items of the work item other than its own one, matching the condition, by creation. */
    private List<IDfQueueItem> queueItems(String condition) throws DfException {
        IDfSession session = m_workitem.getSession();
        List<IDfQueueItem> result = new ArrayList<IDfQueueItem>();
        for (String[] row : D2ConfigReader.select(session, "select r_object_id from dmi_queue_item where item_id = '"
            + m_workitem.getObjectId() + "' and r_object_id <> '" + m_workitem.getQueueItemId() + "'" + condition
            + " order by r_object_id", "r_object_id")) {
            result.add((IDfQueueItem) session.getObject(new DfId(row[0])));
        }
        return result;
    }

    public boolean isSignOffRequired() throws DfException {
        IDfActivity activity = getActivity();
        return activity != null && activity.hasAttr("signoff_required") && activity.getBoolean("signoff_required");
    }

    public IDfId getObjectId() throws DfException {
        return m_workitem.getObjectId();
    }

    public List<IDfQueueItem> getPseudoPendingQueueItems() throws DfException {
        return queueItems(" and task_state <> 'finished'");
    }

    public boolean isDynamicSequential() throws DfException {
        IDfActivity activity = getActivity();
        return activity != null && activity.hasAttr("dynamic_sequential") && activity.getBoolean("dynamic_sequential");
    }

    public boolean isRepeatable() throws DfException {
        IDfActivity activity = getActivity();
        return activity != null && activity.hasAttr("repeatable_invoke") && activity.getBoolean("repeatable_invoke");
    }
}
