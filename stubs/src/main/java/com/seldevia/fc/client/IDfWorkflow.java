/* Stand-in for DFC (Documentum Foundation Classes): a workflow instance (dm_workflow) of a process definition. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IDfWorkflow extends IDfPersistentObject {
    IDfId getProcessId() throws DfException;

    String getSupervisorName() throws DfException;

    int getRuntimeState() throws DfException;
}
