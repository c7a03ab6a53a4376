/* Stand-in for DFC (Documentum Foundation Classes), internal: a dm_process object. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public class DfProcess extends DfSysObject implements IDfProcess {
    public IDfId getPerformerAliasId() throws DfException {
        return getId("perf_alias_set_id");
    }
}
