/* Stand-in for DFC (Documentum Foundation Classes), internal: a dm_process object. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public class DfProcess extends DfSysObject implements IDfProcess {
    public IDfId getPerformerAliasId() throws DfException {
        return getId("perf_alias_set_id");
    }

    /** The number of activities of the process (r_act_name / r_act_def_id). */
    public int getActivityCount() throws DfException {
        return getValueCount("r_act_def_id");
    }

    public IDfId getActivityDefId(int index) throws DfException {
        return getRepeatingId("r_act_def_id", index);
    }

    public String getActivityName(int index) throws DfException {
        return getRepeatingString("r_act_name", index);
    }

    /** The definition (dm_activity) of the activity of that name in the process; an error when it has none. */
    public IDfId getActivityIdByName(String activityName) throws DfException {
        int index = findString("r_act_name", activityName);
        if (index < 0 || index >= getActivityCount()) {
            throw new DfException("DM_PROCESS_E_NO_ACTIVITY", "The process " + getObjectName() + " has no activity "
                + activityName, null, null);
        }
        return getActivityDefId(index);
    }

    /** 0 draft, 1 validated, 2 installed (a workflow runs an installed process). */
    public int getDefinitionState() throws DfException {
        return getInt("r_definition_state");
    }
}
