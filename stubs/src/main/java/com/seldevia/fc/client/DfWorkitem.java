/* Stand-in for DFC (Documentum Foundation Classes), internal: a dmi_workitem object (runtime state 0 dormant, 1 acquired,
   2 finished, 3 paused). Its next activities come from the links of the workflow's process that leave its activity
   (r_link_type "reject" for the reject links, any other value for the forward links). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import java.util.List;

public class DfWorkitem extends DfPersistentObject implements IDfWorkitem {
    public IDfId getWorkflowId() throws DfException {
        return getId("r_workflow_id");
    }

    public IDfActivity getActivity() throws DfException {
        return (IDfActivity) m_session.getObject(getId("r_act_def_id"));
    }

    public int getRuntimeState() throws DfException {
        return getInt("r_runtime_state");
    }

    /** A dormant or acquired task whose activity allows delegation. */
    public boolean isDelegatable() throws DfException {
        int state = getRuntimeState();
        return (state == 0 || state == 1) && getActivity().getBoolean("delegatable");
    }

    public IDfList getForwardActivities() throws DfException {
        return nextActivities(false);
    }

    public IDfList getRejectActivities() throws DfException {
        return nextActivities(true);
    }

    private IDfList nextActivities(boolean reject) throws DfException {
        DfObjectData workflow = repository().get(getWorkflowId().getId());
        if (workflow == null) {
            throw new DfIdNotFoundException("DM_API_E_EXIST", "Workflow specified by " + getWorkflowId().getId()
                + " does not exist.");
        }
        DfObjectData process = repository().get(workflow.string("process_id"));
        if (process == null) {
            throw new DfIdNotFoundException("DM_API_E_EXIST", "Process specified by " + workflow.string("process_id")
                + " does not exist.");
        }
        List<String> actIds = process.strings("r_act_def_id");
        List<String> actNames = process.strings("r_act_name");
        int index = actIds.indexOf(getString("r_act_def_id"));
        String name = index >= 0 && index < actNames.size() ? actNames.get(index) : "";
        List<String> sources = process.strings("r_link_src_act");
        List<String> destinations = process.strings("r_link_dest_act");
        List<String> kinds = process.strings("r_link_type");
        DfList result = new DfList();
        for (int i = 0; i < sources.size() && i < destinations.size(); i++) {
            boolean isReject = i < kinds.size() && kinds.get(i).equalsIgnoreCase("reject");
            int dest = actNames.indexOf(destinations.get(i));
            if (sources.get(i).equals(name) && isReject == reject && dest >= 0 && dest < actIds.size()) {
                result.append(m_session.getObject(new DfId(actIds.get(dest))));
            }
        }
        return result;
    }
}
