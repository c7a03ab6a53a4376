/* Stand-in for DFC (Documentum Foundation Classes): a work item (dmi_workitem): one performer's task of an activity of
   a running workflow. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

public interface IDfWorkitem extends IDfPersistentObject {
    IDfId getWorkflowId() throws DfException;

    IDfActivity getActivity() throws DfException;

    int getRuntimeState() throws DfException;

    boolean isDelegatable() throws DfException;

    IDfList getForwardActivities() throws DfException;

    IDfList getRejectActivities() throws DfException;
}
