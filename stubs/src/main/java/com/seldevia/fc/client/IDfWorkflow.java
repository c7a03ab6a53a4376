/* Stand-in for DFC (Documentum Foundation Classes): a workflow instance (dm_workflow) of a process definition: started
   with its packages, its activities performed through work items, aborted, halted and resumed by its supervisor. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

public interface IDfWorkflow extends IDfPersistentObject {
    IDfId getProcessId() throws DfException;

    String getSupervisorName() throws DfException;

    int getRuntimeState() throws DfException;

    void setProcessId(IDfId processId) throws DfException;

    void setSupervisorName(String supervisorName) throws DfException;

    String getObjectName() throws DfException;

    void setObjectName(String objectName) throws DfException;

    IDfId getAliasSetId() throws DfException;

    void setAliasSetId(IDfId aliasSetId) throws DfException;

    IDfId addPackage(String activityName, String inputPortName, String packageName, String packageType,
        String noteText, boolean notePersistent, IDfList componentIds) throws DfException;

    void setPerformers(String activityName, IDfList performers) throws DfException;

    IDfList getPerformers(String activityName) throws DfException;

    void execute() throws DfException;

    void abort() throws DfException;

    void halt() throws DfException;

    void resume() throws DfException;
}
