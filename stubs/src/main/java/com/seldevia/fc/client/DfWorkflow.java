/* Stand-in for DFC (Documentum Foundation Classes), internal: a dm_workflow object (runtime state 0 dormant, 1 running,
   2 finished, 3 halted, 4 terminated (aborted)); its runtime is run by DfWorkflowEngine. A new workflow is saved (with
   its process, supervisor and name), gets its packages, then execute() starts it. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import java.util.ArrayList;
import java.util.List;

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

    public void setProcessId(IDfId processId) throws DfException {
        setId("process_id", processId);
    }

    public void setSupervisorName(String supervisorName) throws DfException {
        setString("supervisor_name", supervisorName);
    }

    public String getObjectName() throws DfException {
        return getString("object_name");
    }

    public void setObjectName(String objectName) throws DfException {
        setString("object_name", objectName);
    }

    /** The alias set resolving the performer aliases of this workflow before the process's one. */
    public IDfId getAliasSetId() throws DfException {
        return getId("r_alias_set_id");
    }

    public void setAliasSetId(IDfId aliasSetId) throws DfException {
        setId("r_alias_set_id", aliasSetId);
    }

    /** Saves the pending changes of a new or changed workflow before the engine works on it. */
    private void saveFirst() throws DfException {
        checkNotDeleted();
        if (isNew() || isDirty()) {
            save();
        }
    }

    private static List<String> strings(IDfList list) throws DfException {
        List<String> result = new ArrayList<String>();
        for (int i = 0; list != null && i < list.getCount(); i++) {
            Object value = list.get(i);
            if (value instanceof IDfSysObject) {
                result.add(((IDfSysObject) value).getObjectId().getId());
            } else if (value instanceof IDfTypedObject && ((IDfTypedObject) value).hasAttr("user_name")) {
                result.add(((IDfTypedObject) value).getString("user_name"));
            } else if (value instanceof IDfTypedObject && ((IDfTypedObject) value).hasAttr("group_name")) {
                result.add(((IDfTypedObject) value).getString("group_name"));
            } else if (value instanceof IDfId) {
                result.add(((IDfId) value).getId());
            } else if (value != null) {
                result.add(value.toString());
            }
        }
        return result;
    }

    /**
     * Adds a package to the dormant workflow (saved first): its documents (ids or sysobjects), for the start activity
     * named (null or empty: all start activities), with a note (persistent: kept to the end of the workflow). The input
     * port is not used: an activity has one input here.
     */
    public IDfId addPackage(final String activityName, String inputPortName, final String packageName,
        final String packageType, final String noteText, final boolean notePersistent, IDfList componentIds)
        throws DfException {
        saveFirst();
        final List<String> ids = strings(componentIds);
        final String[] result = new String[1];
        final DfWorkflowEngine engine = new DfWorkflowEngine(m_session);
        engine.atomically(new DfWorkflowEngine.Step() {
            public void run() throws DfException {
                result[0] = engine.addPackage(m_data.id, activityName, packageName, packageType, noteText,
                    notePersistent, ids);
            }
        });
        return new DfId(result[0]);
    }

    /** The users or groups (names, or user / group objects) who perform the activity when it starts next. */
    public void setPerformers(final String activityName, IDfList performers) throws DfException {
        saveFirst();
        final List<String> names = strings(performers);
        final DfWorkflowEngine engine = new DfWorkflowEngine(m_session);
        engine.atomically(new DfWorkflowEngine.Step() {
            public void run() throws DfException {
                engine.setPerformers(m_data.id, activityName, names);
            }
        });
        revert();
    }

    /** The names of the performers of the activity (of its latest instance once started), in order. */
    public IDfList getPerformers(String activityName) throws DfException {
        checkNotDeleted();
        DfList result = new DfList();
        for (String name : new DfWorkflowEngine(m_session).activityPerformers(m_data.id, activityName)) {
            result.append(name);
        }
        return result;
    }

    private void run(final int operation) throws DfException {
        saveFirst();
        final DfWorkflowEngine engine = new DfWorkflowEngine(m_session);
        engine.atomically(new DfWorkflowEngine.Step() {
            public void run() throws DfException {
                if (operation == 0) {
                    engine.start(m_data.id);
                } else if (operation == 1) {
                    engine.abort(m_data.id);
                } else {
                    engine.haltOrResume(m_data.id, operation == 2);
                }
            }
        });
        revert();
    }

    /** Starts the dormant workflow: the tasks of its start activities go to their performers. */
    public void execute() throws DfException {
        run(0);
    }

    /** Ends the workflow for good (runtime state 4); its open tasks leave the inboxes. */
    public void abort() throws DfException {
        run(1);
    }

    public void halt() throws DfException {
        run(2);
    }

    public void resume() throws DfException {
        run(3);
    }
}
