/* Stand-in for DFC (Documentum Foundation Classes): a workflow process definition (dm_process): its activities, the
   links between them and the alias set of its performers. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IDfProcess extends IDfSysObject {
    IDfId getPerformerAliasId() throws DfException;

    int getActivityCount() throws DfException;

    IDfId getActivityDefId(int index) throws DfException;

    String getActivityName(int index) throws DfException;

    IDfId getActivityIdByName(String activityName) throws DfException;

    int getDefinitionState() throws DfException;
}
