/* Stand-in for the D2 core library: the D2 view of a workflow task, over the DFC work item (dmi_workitem) of an inbox
   queue item. */
package com.emc.d2.api.workflows;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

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

    public IDfId getWorkflowId() throws DfException {
        return m_workitem.getWorkflowId();
    }

    public IDfActivity getActivity() throws DfException {
        return m_workitem.getActivity();
    }
}
