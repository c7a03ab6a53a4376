/* Stand-in for DFC (Documentum Foundation Classes), internal: a dm_activity object. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfActivity extends DfSysObject implements IDfActivity {
    /** The first performer named (a user, a group or %alias), "" when none is. */
    public String getPerformerName() throws DfException {
        return getValueCount("performer_name") == 0 ? "" : getRepeatingString("performer_name", 0);
    }

    /** 0 supervisor, 1 docbase owner, 2 previous performer, 3 user or group, 4 all members of a group, 8 some users,
        9 some users one after the other. */
    public int getPerformerType() throws DfException {
        return getInt("performer_type");
    }

    /** 0 manual, 1 automatic. */
    public int getExecType() throws DfException {
        return getInt("exec_type");
    }

    public int getTransitionType() throws DfException {
        return getInt("transition_type");
    }

    public int getTransitionMaxOutputCount() throws DfException {
        return getInt("transition_max_output_cnt");
    }

    public int getDefinitionState() throws DfException {
        return getInt("r_definition_state");
    }
}
