/* Stand-in for DFC (Documentum Foundation Classes), internal: a dmi_workitem object (runtime state 0 dormant, 1 acquired,
   2 finished, 3 paused). Its next activities come from the links of the workflow's process that leave its activity
   (r_link_type "reject" for the reject links, any other value for the forward links). Its operations (acquire,
   complete, delegateTask, pause, resume, setPriority, addNote, setOutputByActivities) are done at once by the
   workflow engine (DfWorkflowEngine); the object then reads its stored state again. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import com.seldevia.fc.common.IDfTime;

import java.util.ArrayList;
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

    public IDfId getActDefId() throws DfException {
        return getId("r_act_def_id");
    }

    public int getActSeqno() throws DfException {
        return getInt("r_act_seqno");
    }

    public String getPerformerName() throws DfException {
        return getString("r_performer_name");
    }

    public IDfId getQueueItemId() throws DfException {
        return getId("r_queue_item_id");
    }

    public int getPriority() throws DfException {
        return getInt("r_priority");
    }

    public IDfTime getCreationDate() throws DfException {
        return getTime("r_creation_date");
    }

    public IDfTime getDueDate() throws DfException {
        return getTime("r_due_date");
    }

    private static final int ACQUIRE = 0;
    private static final int COMPLETE = 1;
    private static final int PAUSE = 2;
    private static final int RESUME = 3;

    private void run(final int operation) throws DfException {
        checkNotDeleted();
        final DfWorkflowEngine engine = new DfWorkflowEngine(m_session);
        engine.atomically(new DfWorkflowEngine.Step() {
            public void run() throws DfException {
                if (operation == ACQUIRE) {
                    engine.acquire(m_data.id);
                } else if (operation == COMPLETE) {
                    engine.complete(m_data.id);
                } else {
                    engine.pauseOrResume(m_data.id, operation == PAUSE);
                }
            }
        });
        revert();
    }

    /** The dormant task becomes the session user's (its performer, or a member of its performer group). */
    public void acquire() throws DfException {
        run(ACQUIRE);
    }

    /** Finishes the acquired task: the workflow goes on to the chosen outputs, else to the forward activities. */
    public void complete() throws DfException {
        run(COMPLETE);
    }

    public void pause() throws DfException {
        run(PAUSE);
    }

    public void resume() throws DfException {
        run(RESUME);
    }

    /**
     * The next activities the task goes to when completed: activities (objects, ids or names) among its forward or
     * reject activities; choosing a reject activity rejects the task.
     */
    public void setOutputByActivities(IDfList activities) throws DfException {
        checkNotDeleted();
        final List<String> names = new ArrayList<String>();
        for (int i = 0; activities != null && i < activities.getCount(); i++) {
            Object value = activities.get(i);
            String name;
            if (value instanceof IDfActivity) {
                name = ((IDfActivity) value).getObjectName();
            } else if (value instanceof IDfId || (value instanceof String && DfId.isObjectId((String) value))) {
                DfObjectData activity = repository().get(value.toString());
                name = activity == null ? value.toString() : activity.string("object_name");
            } else {
                name = String.valueOf(value);
            }
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        final DfWorkflowEngine engine = new DfWorkflowEngine(m_session);
        engine.atomically(new DfWorkflowEngine.Step() {
            public void run() throws DfException {
                engine.setOutput(m_data.id, names);
            }
        });
        revert();
    }

    /** Gives the (dormant or acquired) task, dormant, to another user or group: a new inbox entry. */
    public void delegateTask(final String user) throws DfException {
        checkNotDeleted();
        final DfWorkflowEngine engine = new DfWorkflowEngine(m_session);
        engine.atomically(new DfWorkflowEngine.Step() {
            public void run() throws DfException {
                engine.delegate(m_data.id, user);
            }
        });
        revert();
    }

    public void setPriority(final int priority) throws DfException {
        checkNotDeleted();
        final DfWorkflowEngine engine = new DfWorkflowEngine(m_session);
        engine.atomically(new DfWorkflowEngine.Step() {
            public void run() throws DfException {
                engine.setPriority(m_data.id, priority);
            }
        });
        revert();
    }

    /** A note on the packages of the task, passed on with them (to the next activity; to the end when persistent). */
    public void addNote(final String noteText, final boolean persistent) throws DfException {
        checkNotDeleted();
        final DfWorkflowEngine engine = new DfWorkflowEngine(m_session);
        engine.atomically(new DfWorkflowEngine.Step() {
            public void run() throws DfException {
                engine.addNote(m_data.id, noteText, persistent);
            }
        });
        revert();
    }
}
