/* Stand-in for DFC (Documentum Foundation Classes), internal: a dm_workflow object (runtime state 0 dormant, 1 running,
   2 finished, 3 halted, 4 failed). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public class DfWorkflow extends DfPersistentObject implements IDfWorkflow {
    public IDfId getProcessId() throws DfException {
        return getId("process_id");
    }

    public String getSupervisorName() throws DfException {
        return getString("supervisor_name");
    }

    public int getRuntimeState() throws DfException {
        return getInt("r_runtime_state");
    }
}
