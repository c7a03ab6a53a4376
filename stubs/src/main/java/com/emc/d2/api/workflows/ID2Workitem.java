/* Stand-in for the D2 core library: the D2 view of a workflow task (dmi_workitem): its workflow and its activity. */
package com.emc.d2.api.workflows;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface ID2Workitem {
    IDfId getWorkflowId() throws DfException;

    /** The activity (dm_activity) the work item performs. */
    IDfActivity getActivity() throws DfException;
}
