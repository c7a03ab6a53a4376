/* Stand-in for DFC (Documentum Foundation Classes), internal: the workflow engine of the Content Server, run over the
   in-memory docbase. A workflow (dm_workflow) runs its process (dm_process: activities r_act_name / r_act_def_id, links
   r_link_src_act -> r_link_dest_act, r_link_type "reject" or forward). Starting it (execute) starts the activities that
   no link leads to, with the packages added to it (dmi_package, r_act_seqno -1). Starting an activity makes an
   activity instance (parallel r_act_seqno, r_act_name, r_act_def_id, r_act_state 1 active / 2 finished / 4 failed,
   r_last_performer on the workflow), copies the packages of the activity it comes from to the new sequence number
   (the notes kept: the persistent ones and those written in that activity), and gives one work item (dmi_workitem)
   and one inbox entry (dmi_queue_item) to each performer: performer_type 0 the supervisor, 1 the docbase owner, 2 the
   last performer, 4 every member of the group(s) named, 9 the performers one after the other (sequential), else each
   performer named; a name "%alias" is resolved by the performers set on the workflow for the activity (setPerformers),
   else the workflow's alias set (r_alias_set_id), else the process's (perf_alias_set_id). An automatic activity
   (exec_type 1) runs no method here: its work item is finished at once by the supervisor and the flow goes on. An
   activity already active absorbs a second arrival. When the work items of an activity instance are all finished, it
   is finished and the flow follows the outputs chosen by its performers (setOutputByActivities; a chosen reject
   activity wins), else all its forward links; the workflow is finished when no activity is active any more. Each
   inbox entry given (sent, delegated) of a workflow that a D2 tracker launched is recorded in the tracker's history,
   as D2 does (d2_workflow_sent_task, see D2cWorkflowTracker.audit). Each operation is atomic: on an error nothing it
   did is kept. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class DfWorkflowEngine {
    static final int WF_DORMANT = 0;
    static final int WF_RUNNING = 1;
    static final int WF_FINISHED = 2;
    static final int WF_HALTED = 3;
    static final int WF_TERMINATED = 4;

    static final int WI_DORMANT = 0;
    static final int WI_ACQUIRED = 1;
    static final int WI_FINISHED = 2;
    static final int WI_PAUSED = 3;
    static final int WI_TERMINATED = 4;

    static final int ACT_ACTIVE = 1;
    static final int ACT_FINISHED = 2;
    static final int ACT_FAILED = 4;

    private static final String[] TASK_STATES = {"dormant", "acquired", "finished", "paused", "finished"};

    private final DfSession m_session;
    private final DfRepository m_r;
    private final String m_user;
    private Map<String, DfObjectData> m_journal;
    private int m_depth;

    interface Step {
        void run() throws DfException;
    }

    DfWorkflowEngine(DfSession session) {
        m_session = session;
        m_r = session.repository();
        m_user = session.user();
    }

    /** Runs the step atomically: its changes are undone on an error, and kept in the session's transaction if any. */
    void atomically(Step step) throws DfException {
        synchronized (m_r) {
            m_journal = new LinkedHashMap<String, DfObjectData>();
            try {
                step.run();
            } catch (DfException e) {
                m_r.rollback(m_journal);
                throw e;
            } catch (RuntimeException e) {
                m_r.rollback(m_journal);
                throw e;
            }
            Map<String, DfObjectData> outer = m_session.journal();
            if (outer != null) {
                for (Map.Entry<String, DfObjectData> e : m_journal.entrySet()) {
                    if (!outer.containsKey(e.getKey())) {
                        outer.put(e.getKey(), e.getValue());
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- records

    static DfException error(String id, String message) {
        return new DfException(id, message, null, null);
    }

    DfObjectData record(String id, String type) throws DfException {
        DfObjectData d = id == null ? null : m_r.get(id);
        if (d == null || !m_r.isA(d, type)) {
            throw new DfIdNotFoundException("DM_API_E_EXIST", "The " + type + " specified by " + id + " does not exist.");
        }
        return d.copy();
    }

    private DfObjectData newRecord(String type) {
        DfObjectData d = new DfObjectData(m_r.newId(type), type);
        m_r.put(d, "r_object_id", new DfId(d.id));
        return d;
    }

    private DfObjectData store(DfObjectData d) {
        return m_r.update(d, m_journal);
    }

    private void set(DfObjectData d, String attr, Object value) {
        m_r.put(d, attr, value);
    }

    private static void setAt(List<Object> list, int index, Object value) {
        while (list.size() <= index) {
            list.add(null);
        }
        list.set(index, value);
    }

    private void append(DfObjectData d, String attr, Object value) {
        List<Object> values = new ArrayList<Object>(d.get(attr));
        values.add(value);
        m_r.putAll(d, attr, values);
    }

    boolean isPrivileged(String user) {
        DfObjectData u = m_r.user(user);
        return u != null && u.integer("user_privileges") >= 8;
    }

    private boolean isSupervisorOrPrivileged(DfObjectData wf) {
        return wf.string("supervisor_name").equals(m_user) || isPrivileged(m_user);
    }

    private void checkRunning(DfObjectData wf) throws DfException {
        if (wf.integer("r_runtime_state") != WF_RUNNING) {
            throw error("DM_WORKFLOW_E_NOT_RUNNING", "The workflow " + wf.string("object_name") + " (" + wf.id
                + ") is not running.");
        }
    }

    // ---------------------------------------------------------------- process structure

    /** Index of an activity of the process by name, -1 when it has none. */
    static int activityIndex(DfObjectData process, String name) {
        return process.strings("r_act_name").indexOf(name);
    }

    /** Names of the activities a link of the kind (reject or forward) leads to from the activity. */
    static List<String> next(DfObjectData process, String from, boolean reject) {
        List<String> sources = process.strings("r_link_src_act");
        List<String> destinations = process.strings("r_link_dest_act");
        List<String> kinds = process.strings("r_link_type");
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < sources.size() && i < destinations.size(); i++) {
            boolean isReject = i < kinds.size() && kinds.get(i).equalsIgnoreCase("reject");
            if (sources.get(i).equals(from) && isReject == reject && !result.contains(destinations.get(i))) {
                result.add(destinations.get(i));
            }
        }
        return result;
    }

    /** The activities no link leads to (the first activity when every activity has an incoming link). */
    static List<String> startActivities(DfObjectData process) {
        List<String> names = process.strings("r_act_name");
        List<String> destinations = process.strings("r_link_dest_act");
        List<String> result = new ArrayList<String>();
        for (String name : names) {
            if (!destinations.contains(name)) {
                result.add(name);
            }
        }
        if (result.isEmpty() && !names.isEmpty()) {
            result.add(names.get(0));
        }
        return result;
    }

    private DfObjectData process(DfObjectData wf) throws DfException {
        return record(wf.string("process_id"), "dm_process");
    }

    private DfObjectData activity(DfObjectData process, String name) throws DfException {
        int index = activityIndex(process, name);
        List<String> ids = process.strings("r_act_def_id");
        if (index < 0 || index >= ids.size()) {
            throw error("DM_WORKFLOW_E_NO_ACTIVITY", "The process " + process.string("object_name")
                + " has no activity " + name);
        }
        return record(ids.get(index), "dm_activity");
    }

    // ---------------------------------------------------------------- performers

    /** The value of an alias in an alias set ("" when the set or the alias is missing). */
    private String aliasValue(String aliasSetId, String alias) {
        DfObjectData set = DfId.isObjectId(aliasSetId) ? m_r.get(aliasSetId) : null;
        if (set == null) {
            return "";
        }
        int index = set.strings("alias_name").indexOf(alias);
        List<String> values = set.strings("alias_value");
        return index >= 0 && index < values.size() ? values.get(index).trim() : "";
    }

    /** The performers set on the workflow for the activity (setPerformers), in order. */
    static List<String> runtimePerformers(DfObjectData wf, String activityName) {
        List<String> acts = wf.strings("r_perf_act_name");
        List<String> names = wf.strings("r_perf_name");
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < acts.size() && i < names.size(); i++) {
            if (acts.get(i).equals(activityName)) {
                result.add(names.get(i));
            }
        }
        return result;
    }

    /** The users and groups that perform the activity in this workflow (see the class comment), in order. */
    List<String> performers(DfObjectData wf, DfObjectData process, DfObjectData activity, String lastPerformer) {
        String name = activity.string("object_name");
        int index = activityIndex(process, name);
        if (index >= 0) {
            name = process.strings("r_act_name").get(index);
        }
        Set<String> result = new LinkedHashSet<String>();
        int type = activity.integer("performer_type");
        List<String> runtime = runtimePerformers(wf, name);
        if (!runtime.isEmpty()) {
            result.addAll(runtime);
        } else if (type == 0) {
            result.add(wf.string("supervisor_name"));
        } else if (type == 1) {
            result.add(docbaseOwner());
        } else if (type == 2) {
            result.add(lastPerformer == null || lastPerformer.isEmpty() ? wf.string("supervisor_name") : lastPerformer);
        } else {
            for (String p : activity.strings("performer_name")) {
                String value = p.trim();
                if (value.startsWith("%")) {
                    String alias = value.substring(1);
                    value = aliasValue(wf.string("r_alias_set_id"), alias);
                    if (value.isEmpty()) {
                        value = aliasValue(process.string("perf_alias_set_id"), alias);
                    }
                }
                if (!value.isEmpty()) {
                    result.add(value);
                }
            }
        }
        if (type == 4) {
            Set<String> members = new LinkedHashSet<String>();
            for (String p : result) {
                DfObjectData group = m_r.findFirst("dm_group", "group_name", p);
                if (group != null) {
                    members.addAll(group.strings("i_all_users_names"));
                } else {
                    members.add(p);
                }
            }
            result = members;
        }
        result.remove("");
        return new ArrayList<String>(result);
    }

    private String docbaseOwner() {
        for (DfObjectData config : m_r.objectsOfType("dm_server_config")) {
            if (!config.string("r_install_owner").isEmpty()) {
                return config.string("r_install_owner");
            }
        }
        return "dmadmin";
    }

    // ---------------------------------------------------------------- workflow operations

    /** execute: starts a dormant workflow (see the class comment). */
    void start(String workflowId) throws DfException {
        DfObjectData wf = record(workflowId, "dm_workflow");
        if (wf.integer("r_runtime_state") != WF_DORMANT) {
            throw error("DM_WORKFLOW_E_NOT_DORMANT", "The workflow " + wf.string("object_name")
                + " has already been started.");
        }
        DfObjectData process = process(wf);
        List<Object> state = process.get("r_definition_state");
        if (!state.isEmpty() && DfValue.of(state.get(0)).asInteger() < 2) {
            throw error("DM_WORKFLOW_E_PROCESS_NOT_INSTALLED", "The process " + process.string("object_name")
                + " is not installed.");
        }
        if (wf.string("supervisor_name").isEmpty()) {
            set(wf, "supervisor_name", m_user);
        }
        if (wf.string("r_creator_name").isEmpty()) {
            set(wf, "r_creator_name", m_user);
        }
        set(wf, "r_runtime_state", WF_RUNNING);
        set(wf, "r_start_date", new DfTime());
        store(wf);
        for (String name : startActivities(process)) {
            startActivity(workflowId, name, -1, m_user);
        }
        finishIfDone(workflowId);
    }

    /** Adds a package (its components) to a dormant workflow for one of its start activities (null: all of them). */
    String addPackage(String workflowId, String activityName, String packageName, String packageType, String noteText,
        boolean notePersistent, List<String> componentIds) throws DfException {
        DfObjectData wf = record(workflowId, "dm_workflow");
        if (wf.integer("r_runtime_state") != WF_DORMANT) {
            throw error("DM_WORKFLOW_E_NOT_DORMANT", "Packages are added to the workflow " + wf.string("object_name")
                + " before it starts.");
        }
        DfObjectData process = process(wf);
        if (activityName != null && !activityName.isEmpty() && activityIndex(process, activityName) < 0) {
            throw error("DM_WORKFLOW_E_NO_ACTIVITY", "The process " + process.string("object_name")
                + " has no activity " + activityName);
        }
        DfObjectData pack = newRecord("dmi_package");
        set(pack, "r_workflow_id", new DfId(wf.id));
        set(pack, "r_act_seqno", -1);
        set(pack, "r_act_name", activityName == null ? "" : activityName);
        set(pack, "r_package_name", packageName == null ? "" : packageName);
        List<Object> ids = new ArrayList<Object>();
        List<Object> chronicles = new ArrayList<Object>();
        List<Object> labels = new ArrayList<Object>();
        String type = packageType;
        for (String id : componentIds) {
            DfObjectData component = record(id, "dm_sysobject");
            if (m_r.permit(component, m_user) < DfRepository.PERMIT_BROWSE) {
                throw new DfIdNotFoundException("DM_API_E_EXIST", "Document/object specified by " + id
                    + " does not exist.");
            }
            ids.add(new DfId(component.id));
            chronicles.add(new DfId(component.string("i_chronicle_id")));
            labels.add("");
            if (type == null || type.isEmpty()) {
                type = component.type;
            }
        }
        set(pack, "r_package_type", type == null ? "" : type);
        m_r.putAll(pack, "r_component_id", ids);
        m_r.putAll(pack, "r_component_chron_id", chronicles);
        m_r.putAll(pack, "r_package_label", labels);
        if (noteText != null && !noteText.isEmpty()) {
            addNoteTo(pack, noteText, notePersistent, -1);
        }
        return store(pack).id;
    }

    private void addNoteTo(DfObjectData pack, String text, boolean persistent, int seqno) {
        append(pack, "r_note_writer", m_user);
        append(pack, "r_note_text", text);
        append(pack, "r_note_flag", persistent ? 1 : 0);
        append(pack, "r_note_date", new DfTime());
        append(pack, "r_note_act_seqno", seqno);
    }

    /** Sets the performers of an activity of the workflow (used when the activity starts next). */
    void setPerformers(String workflowId, String activityName, List<String> performers) throws DfException {
        DfObjectData wf = record(workflowId, "dm_workflow");
        if (activityIndex(process(wf), activityName) < 0) {
            throw error("DM_WORKFLOW_E_NO_ACTIVITY", "The workflow " + wf.string("object_name") + " has no activity "
                + activityName);
        }
        if (wf.integer("r_runtime_state") != WF_DORMANT && !isSupervisorOrPrivileged(wf)) {
            throw error("DM_WORKFLOW_E_NOT_SUPERVISOR", "Only the supervisor of the workflow " + wf.string("object_name")
                + " may change its performers.");
        }
        List<String> acts = wf.strings("r_perf_act_name");
        List<String> names = wf.strings("r_perf_name");
        List<Object> newActs = new ArrayList<Object>();
        List<Object> newNames = new ArrayList<Object>();
        for (int i = 0; i < acts.size() && i < names.size(); i++) {
            if (!acts.get(i).equals(activityName)) {
                newActs.add(acts.get(i));
                newNames.add(names.get(i));
            }
        }
        for (String p : performers) {
            if (p != null && !p.trim().isEmpty()) {
                newActs.add(activityName);
                newNames.add(p.trim());
            }
        }
        m_r.putAll(wf, "r_perf_act_name", newActs);
        m_r.putAll(wf, "r_perf_name", newNames);
        store(wf);
    }

    /** The performers of an activity: of its latest instance when it has started, else those it would get now. */
    List<String> activityPerformers(String workflowId, String activityName) throws DfException {
        DfObjectData wf = record(workflowId, "dm_workflow");
        DfObjectData process = process(wf);
        int seqno = latestSeqno(wf, activityName);
        if (seqno >= 0) {
            List<String> result = new ArrayList<String>();
            for (DfObjectData wi : workitems(wf.id, seqno)) {
                String p = wi.string("r_performer_name");
                if (!result.contains(p)) {
                    result.add(p);
                }
            }
            List<String> sequence = wf.strings("r_seq_performers");
            List<Object> seqnos = wf.get("r_seq_act_seqno");
            for (int i = 0; i < sequence.size() && i < seqnos.size(); i++) {
                if (DfValue.of(seqnos.get(i)).asInteger() == seqno && !result.contains(sequence.get(i))) {
                    result.add(sequence.get(i));
                }
            }
            return result;
        }
        return performers(wf, process, activity(process, activityName), "");
    }

    private static int latestSeqno(DfObjectData wf, String activityName) {
        List<String> names = wf.strings("r_act_name");
        List<Object> seqnos = wf.get("r_act_seqno");
        int result = -1;
        for (int i = 0; i < names.size() && i < seqnos.size(); i++) {
            if (names.get(i).equals(activityName)) {
                result = Math.max(result, DfValue.of(seqnos.get(i)).asInteger());
            }
        }
        return result;
    }

    /** Stops the workflow for good (supervisor, superusers, system administrators): state 4, tasks withdrawn. */
    void abort(String workflowId) throws DfException {
        DfObjectData wf = record(workflowId, "dm_workflow");
        if (!isSupervisorOrPrivileged(wf)) {
            throw error("DM_WORKFLOW_E_NOT_SUPERVISOR", "Only the supervisor of the workflow " + wf.string("object_name")
                + " may abort it.");
        }
        int state = wf.integer("r_runtime_state");
        if (state == WF_FINISHED || state == WF_TERMINATED) {
            throw error("DM_WORKFLOW_E_FINISHED", "The workflow " + wf.string("object_name") + " has already ended.");
        }
        for (DfObjectData wi : workitems(wf.id, -1)) {
            int s = wi.integer("r_runtime_state");
            if (s != WI_FINISHED && s != WI_TERMINATED) {
                DfObjectData w = wi.copy();
                set(w, "r_runtime_state", WI_TERMINATED);
                store(w);
                withdraw(w.string("r_queue_item_id"));
            }
        }
        List<Object> states = new ArrayList<Object>(wf.get("r_act_state"));
        for (int i = 0; i < states.size(); i++) {
            if (DfValue.of(states.get(i)).asInteger() == ACT_ACTIVE) {
                states.set(i, ACT_FAILED);
            }
        }
        m_r.putAll(wf, "r_act_state", states);
        set(wf, "r_runtime_state", WF_TERMINATED);
        store(wf);
    }

    /** halt (running to halted) or resume (halted to running), by the supervisor, superusers, system administrators. */
    void haltOrResume(String workflowId, boolean halt) throws DfException {
        DfObjectData wf = record(workflowId, "dm_workflow");
        if (!isSupervisorOrPrivileged(wf)) {
            throw error("DM_WORKFLOW_E_NOT_SUPERVISOR", "Only the supervisor of the workflow " + wf.string("object_name")
                + " may " + (halt ? "halt" : "resume") + " it.");
        }
        int from = halt ? WF_RUNNING : WF_HALTED;
        if (wf.integer("r_runtime_state") != from) {
            throw error("DM_WORKFLOW_E_BAD_STATE", "The workflow " + wf.string("object_name") + " is not "
                + (halt ? "running." : "halted."));
        }
        set(wf, "r_runtime_state", halt ? WF_HALTED : WF_RUNNING);
        store(wf);
    }

    // ---------------------------------------------------------------- activities

    /** The work items of an activity instance of the workflow (seqno -1: all of them), by creation. */
    List<DfObjectData> workitems(String workflowId, int seqno) {
        List<DfObjectData> result = new ArrayList<DfObjectData>();
        for (DfObjectData wi : m_r.objectsOfType("dmi_workitem")) {
            if (wi.string("r_workflow_id").equalsIgnoreCase(workflowId)
                && (seqno < 0 || wi.integer("r_act_seqno") == seqno)) {
                result.add(wi);
            }
        }
        return result;
    }

    /** Starts an instance of the activity, its packages copied from the activity instance `from` (-1: the start). */
    private void startActivity(String workflowId, String activityName, int from, String lastPerformer)
        throws DfException {
        if (++m_depth > 200) {
            throw error("DM_WORKFLOW_E_LOOP", "The workflow runs automatic activities in a loop (" + activityName + ")");
        }
        try {
            DfObjectData wf = record(workflowId, "dm_workflow");
            List<String> names = wf.strings("r_act_name");
            List<Object> states = wf.get("r_act_state");
            for (int i = 0; i < names.size() && i < states.size(); i++) {
                if (names.get(i).equals(activityName) && DfValue.of(states.get(i)).asInteger() == ACT_ACTIVE) {
                    return;
                }
            }
            DfObjectData process = process(wf);
            DfObjectData activity = activity(process, activityName);
            boolean automatic = activity.integer("exec_type") == 1;
            List<String> performers = automatic ? Collections.singletonList(wf.string("supervisor_name"))
                : performers(wf, process, activity, lastPerformer);
            if (performers.isEmpty()) {
                throw error("DM_WORKFLOW_E_NO_PERFORMER", "No performer is given for the activity " + activityName
                    + " of the workflow " + wf.string("object_name") + " (alias without value?)");
            }
            int seqno = names.size();
            append(wf, "r_act_seqno", seqno);
            append(wf, "r_act_name", activityName);
            append(wf, "r_act_def_id", new DfId(activity.id));
            append(wf, "r_act_state", ACT_ACTIVE);
            append(wf, "r_last_performer", "");
            boolean sequential = activity.integer("performer_type") == 9 && performers.size() > 1;
            if (sequential) {
                for (String p : performers) {
                    append(wf, "r_seq_act_seqno", seqno);
                    append(wf, "r_seq_performers", p);
                }
            }
            store(wf);
            String message = copyPackages(wf, activityName, from, seqno);
            if (automatic) {
                DfObjectData wi = newWorkitem(wf, activity, seqno, performers.get(0));
                set(wi, "r_runtime_state", WI_FINISHED);
                store(wi);
                activityDone(workflowId, seqno, performers.get(0));
                return;
            }
            for (String performer : sequential ? performers.subList(0, 1) : performers) {
                newTask(wf, activity, activityName, seqno, performer, lastPerformer, message);
            }
        } finally {
            m_depth--;
        }
    }

    /** Copies the packages of the activity instance `from` to the new one; returns the text of its latest note. */
    private String copyPackages(DfObjectData wf, String activityName, int from, int seqno) {
        String message = "";
        for (DfObjectData pack : m_r.objectsOfType("dmi_package")) {
            if (!pack.string("r_workflow_id").equalsIgnoreCase(wf.id) || pack.integer("r_act_seqno") != from
                || (from < 0 && !pack.string("r_act_name").isEmpty() && !pack.string("r_act_name").equals(activityName))) {
                continue;
            }
            DfObjectData copy = newRecord("dmi_package");
            for (Map.Entry<String, List<Object>> e : pack.values.entrySet()) {
                if (!e.getKey().startsWith("r_note_") && !e.getKey().equals("r_object_id")
                    && !e.getKey().equals("i_vstamp")) {
                    copy.values.put(e.getKey(), new ArrayList<Object>(e.getValue()));
                }
            }
            set(copy, "r_act_seqno", seqno);
            set(copy, "r_act_name", activityName);
            List<String> writers = pack.strings("r_note_writer");
            List<String> texts = pack.strings("r_note_text");
            List<Object> flags = pack.get("r_note_flag");
            List<Object> dates = pack.get("r_note_date");
            List<Object> written = pack.get("r_note_act_seqno");
            for (int i = 0; i < texts.size(); i++) {
                boolean persistent = i < flags.size() && DfValue.of(flags.get(i)).asInteger() == 1;
                int at = i < written.size() ? DfValue.of(written.get(i)).asInteger() : from;
                if (persistent || at == from) {
                    append(copy, "r_note_writer", i < writers.size() ? writers.get(i) : "");
                    append(copy, "r_note_text", texts.get(i));
                    append(copy, "r_note_flag", persistent ? 1 : 0);
                    append(copy, "r_note_date", i < dates.size() ? dates.get(i) : new DfTime());
                    append(copy, "r_note_act_seqno", at);
                    message = texts.get(i);
                }
            }
            store(copy);
        }
        return message;
    }

    private DfObjectData newWorkitem(DfObjectData wf, DfObjectData activity, int seqno, String performer) {
        DfObjectData wi = newRecord("dmi_workitem");
        set(wi, "r_workflow_id", new DfId(wf.id));
        set(wi, "r_act_def_id", new DfId(activity.id));
        set(wi, "r_act_seqno", seqno);
        set(wi, "r_performer_name", performer);
        set(wi, "r_runtime_state", WI_DORMANT);
        set(wi, "r_exec_type", activity.integer("exec_type"));
        set(wi, "r_priority", 0);
        set(wi, "r_creation_date", new DfTime());
        set(wi, "r_due_date", DfTime.DF_NULLDATE);
        set(wi, "r_queue_item_id", DfId.DF_NULLID);
        return wi;
    }

    /** A work item and its inbox entry for a performer of an activity instance. */
    private void newTask(DfObjectData wf, DfObjectData activity, String activityName, int seqno, String performer,
        String sentBy, String message) {
        DfObjectData wi = newWorkitem(wf, activity, seqno, performer);
        DfObjectData qi = newQueueItem(wf, wi, activityName, performer, sentBy, message);
        set(wi, "r_queue_item_id", new DfId(qi.id));
        store(wi);
        store(qi);
    }

    private DfObjectData newQueueItem(DfObjectData wf, DfObjectData wi, String activityName, String performer,
        String sentBy, String message) {
        DfObjectData qi = newRecord("dmi_queue_item");
        set(qi, "stamp", new DfId(qi.id));
        set(qi, "name", performer);
        set(qi, "item_id", new DfId(wi.id));
        set(qi, "item_type", wi.integer("r_exec_type") == 1 ? "automatic" : "manual");
        set(qi, "item_name", itemName(wf, wi.integer("r_act_seqno")));
        set(qi, "task_name", activityName);
        set(qi, "task_number", String.valueOf(wi.integer("r_act_seqno")));
        set(qi, "task_state", TASK_STATES[wi.integer("r_runtime_state")]);
        DfObjectData activity = m_r.get(wi.string("r_act_def_id"));
        set(qi, "task_subject", activity == null ? "" : activity.string("task_subject"));
        set(qi, "event", "dm_startedworkitem");
        set(qi, "router_id", new DfId(wf.id));
        set(qi, "supervisor_name", wf.string("supervisor_name"));
        set(qi, "message", message == null ? "" : message);
        set(qi, "sent_by", sentBy == null || sentBy.isEmpty() ? m_user : sentBy);
        set(qi, "date_sent", new DfTime());
        set(qi, "due_date", wi.get("r_due_date").isEmpty() ? DfTime.DF_NULLDATE : wi.first("r_due_date"));
        set(qi, "priority", wi.integer("r_priority"));
        set(qi, "read_flag", Boolean.FALSE);
        set(qi, "delete_flag", Boolean.FALSE);
        set(qi, "dequeued_by", "");
        set(qi, "dequeued_date", DfTime.DF_NULLDATE);
        set(qi, "instruction_page", 0);
        for (DfObjectData relation : m_r.objectsOfType("dm_relation")) {
            DfObjectData tracker = relation.string("relation_name").equals("D2_WF_TRACKER_WORKFLOW")
                && relation.string("child_id").equalsIgnoreCase(wf.id) ? m_r.get(relation.string("parent_id")) : null;
            if (tracker != null) {
                DfObjectData entry = newRecord("dm_audittrail");
                set(entry, "event_name", "d2_workflow_sent_task");
                set(entry, "event_source", activityName);
                set(entry, "user_name", performer);
                set(entry, "time_stamp", new DfTime());
                set(entry, "audited_obj_id", new DfId(tracker.id));
                set(entry, "object_type", tracker.type);
                set(entry, "object_name", tracker.string("object_name"));
                set(entry, "chronicle_id", new DfId(tracker.id));
                set(entry, "string_1", m_user);
                store(entry);
            }
        }
        return qi;
    }

    /** The name of the first document of the packages of the activity instance (else the workflow's name). */
    private String itemName(DfObjectData wf, int seqno) {
        for (DfObjectData pack : m_r.objectsOfType("dmi_package")) {
            if (pack.string("r_workflow_id").equalsIgnoreCase(wf.id) && pack.integer("r_act_seqno") == seqno) {
                for (String id : pack.strings("r_component_id")) {
                    DfObjectData component = m_r.get(id);
                    if (component != null) {
                        return component.string("object_name");
                    }
                }
            }
        }
        return wf.string("object_name");
    }

    /** After a work item of the instance finished: the next sequential performer, or the instance ends. */
    private void activityDone(String workflowId, int seqno, String performer) throws DfException {
        DfObjectData wf = record(workflowId, "dm_workflow");
        List<DfObjectData> items = workitems(workflowId, seqno);
        for (DfObjectData wi : items) {
            int s = wi.integer("r_runtime_state");
            if (s != WI_FINISHED && s != WI_TERMINATED) {
                return;
            }
        }
        List<Object> seqnos = wf.get("r_act_seqno");
        int index = -1;
        for (int i = 0; i < seqnos.size(); i++) {
            if (DfValue.of(seqnos.get(i)).asInteger() == seqno) {
                index = i;
            }
        }
        if (index < 0) {
            return;
        }
        String activityName = wf.strings("r_act_name").get(index);
        DfObjectData process = process(wf);
        List<String> chosen = new ArrayList<String>();
        boolean rejected = false;
        for (DfObjectData wi : items) {
            boolean reject = wi.bool("r_output_reject");
            List<String> outputs = wi.strings("r_output_act");
            if (reject && !rejected) {
                chosen.clear();
                rejected = true;
            }
            if (reject == rejected) {
                for (String o : outputs) {
                    if (!o.isEmpty() && !chosen.contains(o)) {
                        chosen.add(o);
                    }
                }
            }
        }
        List<String> sequence = new ArrayList<String>();
        List<String> seqPerformers = wf.strings("r_seq_performers");
        List<Object> seqSeqnos = wf.get("r_seq_act_seqno");
        for (int i = 0; i < seqPerformers.size() && i < seqSeqnos.size(); i++) {
            if (DfValue.of(seqSeqnos.get(i)).asInteger() == seqno) {
                sequence.add(seqPerformers.get(i));
            }
        }
        if (!rejected && items.size() < sequence.size()) {
            DfObjectData activity = record(wf.strings("r_act_def_id").get(index), "dm_activity");
            newTask(wf, activity, activityName, seqno, sequence.get(items.size()), performer, latestNote(wf.id, seqno));
            return;
        }
        List<Object> states = new ArrayList<Object>(wf.get("r_act_state"));
        setAt(states, index, ACT_FINISHED);
        m_r.putAll(wf, "r_act_state", states);
        List<Object> last = new ArrayList<Object>(wf.get("r_last_performer"));
        setAt(last, index, performer);
        m_r.putAll(wf, "r_last_performer", last);
        store(wf);
        List<String> targets = chosen.isEmpty() && !rejected ? next(process, activityName, false) : chosen;
        for (String target : targets) {
            startActivity(workflowId, target, seqno, performer);
        }
    }

    private String latestNote(String workflowId, int seqno) {
        String result = "";
        for (DfObjectData pack : m_r.objectsOfType("dmi_package")) {
            if (pack.string("r_workflow_id").equalsIgnoreCase(workflowId) && pack.integer("r_act_seqno") == seqno) {
                List<String> texts = pack.strings("r_note_text");
                if (!texts.isEmpty()) {
                    result = texts.get(texts.size() - 1);
                }
            }
        }
        return result;
    }

    /** The workflow is finished when it runs and no activity instance is active. */
    private void finishIfDone(String workflowId) throws DfException {
        DfObjectData wf = record(workflowId, "dm_workflow");
        if (wf.integer("r_runtime_state") != WF_RUNNING) {
            return;
        }
        for (Object s : wf.get("r_act_state")) {
            if (DfValue.of(s).asInteger() == ACT_ACTIVE) {
                return;
            }
        }
        set(wf, "r_runtime_state", WF_FINISHED);
        store(wf);
    }

    // ---------------------------------------------------------------- work items

    private void setQueueItem(String queueItemId, String[] names, Object[] values) {
        DfObjectData qi = DfId.isObjectId(queueItemId) ? m_r.get(queueItemId) : null;
        if (qi == null) {
            return;
        }
        DfObjectData q = qi.copy();
        for (int i = 0; i < names.length; i++) {
            set(q, names[i], values[i]);
        }
        store(q);
    }

    /** The inbox entry leaves the inbox (dequeued by the user). */
    private void withdraw(String queueItemId) {
        setQueueItem(queueItemId, new String[] {"delete_flag", "dequeued_by", "dequeued_date"},
            new Object[] {Boolean.TRUE, m_user, new DfTime()});
    }

    /** Whether the user may act on the task: its performer, a member of its performer group, or privileged. */
    private boolean mayPerform(DfObjectData wi, DfObjectData wf) {
        String performer = wi.string("r_performer_name");
        return performer.equals(m_user) || m_r.groupsOf(m_user).contains(performer) || isSupervisorOrPrivileged(wf);
    }

    /**
     * acquire: the dormant task becomes the user's (its performer; a task sent to a group is taken by one of its members;
     * superusers and system administrators may take any task).
     */
    void acquire(String workitemId) throws DfException {
        DfObjectData wi = record(workitemId, "dmi_workitem");
        DfObjectData wf = record(wi.string("r_workflow_id"), "dm_workflow");
        checkRunning(wf);
        int state = wi.integer("r_runtime_state");
        if (state == WI_ACQUIRED && wi.string("r_performer_name").equals(m_user)) {
            return;
        }
        if (state != WI_DORMANT) {
            throw error("DM_WORKFLOW_E_ACQUIRE", "The task " + wi.id + " cannot be acquired: it is "
                + TASK_STATES[state] + (state == WI_ACQUIRED ? " by " + wi.string("r_performer_name") : "") + ".");
        }
        String performer = wi.string("r_performer_name");
        if (!performer.equals(m_user) && !m_r.groupsOf(m_user).contains(performer) && !isPrivileged(m_user)) {
            throw error("DM_WORKFLOW_E_NOT_PERFORMER", "User " + m_user + " is not a performer of the task " + wi.id);
        }
        set(wi, "r_runtime_state", WI_ACQUIRED);
        set(wi, "r_performer_name", m_user);
        store(wi);
        setQueueItem(wi.string("r_queue_item_id"), new String[] {"task_state", "name"}, new Object[] {"acquired", m_user});
    }

    /** The names of the next activities of a work item's activity that the given list names (objects, ids or names). */
    void setOutput(String workitemId, List<String> activityNames) throws DfException {
        DfObjectData wi = record(workitemId, "dmi_workitem");
        DfObjectData wf = record(wi.string("r_workflow_id"), "dm_workflow");
        DfObjectData process = process(wf);
        String from = activityNameOf(wf, wi);
        List<String> forward = next(process, from, false);
        List<String> reject = next(process, from, true);
        boolean isReject = false;
        for (String name : activityNames) {
            if (reject.contains(name) && !forward.contains(name)) {
                isReject = true;
            } else if (!forward.contains(name)) {
                throw error("DM_WORKFLOW_E_BAD_OUTPUT", "The activity " + name + " does not follow the activity "
                    + from + " of the workflow " + wf.string("object_name"));
            }
        }
        m_r.putAll(wi, "r_output_act", activityNames);
        set(wi, "r_output_reject", isReject);
        store(wi);
    }

    static String activityNameOf(DfObjectData wf, DfObjectData wi) {
        List<Object> seqnos = wf.get("r_act_seqno");
        List<String> names = wf.strings("r_act_name");
        for (int i = 0; i < seqnos.size() && i < names.size(); i++) {
            if (DfValue.of(seqnos.get(i)).asInteger() == wi.integer("r_act_seqno")) {
                return names.get(i);
            }
        }
        return "";
    }

    /** complete: the acquired task is finished by its performer and the workflow goes on. */
    void complete(String workitemId) throws DfException {
        DfObjectData wi = record(workitemId, "dmi_workitem");
        DfObjectData wf = record(wi.string("r_workflow_id"), "dm_workflow");
        checkRunning(wf);
        if (wi.integer("r_runtime_state") != WI_ACQUIRED) {
            throw error("DM_WORKFLOW_E_NOT_ACQUIRED", "The task " + wi.id + " must be acquired before it is completed.");
        }
        if (!wi.string("r_performer_name").equals(m_user) && !isPrivileged(m_user)) {
            throw error("DM_WORKFLOW_E_NOT_PERFORMER", "The task " + wi.id + " is acquired by "
                + wi.string("r_performer_name") + ", not by " + m_user + ".");
        }
        set(wi, "r_runtime_state", WI_FINISHED);
        set(wi, "r_complete_date", new DfTime());
        store(wi);
        setQueueItem(wi.string("r_queue_item_id"), new String[] {"task_state", "delete_flag", "dequeued_by",
            "dequeued_date"}, new Object[] {"finished", Boolean.TRUE, m_user, new DfTime()});
        activityDone(wf.id, wi.integer("r_act_seqno"), wi.string("r_performer_name"));
        finishIfDone(wf.id);
    }

    /** delegateTask: a dormant or acquired task goes, dormant, to another user (a new inbox entry). */
    void delegate(String workitemId, String toUser) throws DfException {
        DfObjectData wi = record(workitemId, "dmi_workitem");
        DfObjectData wf = record(wi.string("r_workflow_id"), "dm_workflow");
        checkRunning(wf);
        int state = wi.integer("r_runtime_state");
        if (state != WI_DORMANT && state != WI_ACQUIRED) {
            throw error("DM_WORKFLOW_E_DELEGATE", "The task " + wi.id + " is " + TASK_STATES[state]
                + ": it cannot be delegated.");
        }
        DfObjectData activity = record(wi.string("r_act_def_id"), "dm_activity");
        if (!activity.bool("delegatable") && !isSupervisorOrPrivileged(wf)) {
            throw error("DM_WORKFLOW_E_NOT_DELEGATABLE", "The tasks of the activity " + activity.string("object_name")
                + " cannot be delegated.");
        }
        if (!mayPerform(wi, wf)) {
            throw error("DM_WORKFLOW_E_NOT_PERFORMER", "User " + m_user + " is not a performer of the task " + wi.id);
        }
        if (toUser == null || toUser.trim().isEmpty() || (m_r.user(toUser.trim()) == null
            && m_r.findFirst("dm_group", "group_name", toUser.trim()) == null)) {
            throw error("DM_WORKFLOW_E_BAD_PERFORMER", "The task cannot be delegated to " + toUser
                + ": no such user or group.");
        }
        DfObjectData old = DfId.isObjectId(wi.string("r_queue_item_id")) ? m_r.get(wi.string("r_queue_item_id")) : null;
        withdraw(wi.string("r_queue_item_id"));
        set(wi, "r_runtime_state", WI_DORMANT);
        set(wi, "r_performer_name", toUser.trim());
        DfObjectData qi = newQueueItem(wf, wi, activityNameOf(wf, wi), toUser.trim(), m_user,
            old == null ? "" : old.string("message"));
        if (old != null) {
            set(qi, "instruction_page", old.integer("instruction_page"));
            set(qi, "date_sent", new DfTime());
        }
        set(wi, "r_queue_item_id", new DfId(qi.id));
        store(wi);
        store(qi);
    }

    /** pause (dormant or acquired to paused) or resume (paused back to its former state). */
    void pauseOrResume(String workitemId, boolean pause) throws DfException {
        DfObjectData wi = record(workitemId, "dmi_workitem");
        DfObjectData wf = record(wi.string("r_workflow_id"), "dm_workflow");
        checkRunning(wf);
        if (!mayPerform(wi, wf)) {
            throw error("DM_WORKFLOW_E_NOT_PERFORMER", "User " + m_user + " is not a performer of the task " + wi.id);
        }
        int state = wi.integer("r_runtime_state");
        int target;
        if (pause) {
            if (state != WI_DORMANT && state != WI_ACQUIRED) {
                throw error("DM_WORKFLOW_E_PAUSE", "The task " + wi.id + " is " + TASK_STATES[state] + ".");
            }
            set(wi, "r_resume_state", state);
            target = WI_PAUSED;
        } else {
            if (state != WI_PAUSED) {
                throw error("DM_WORKFLOW_E_RESUME", "The task " + wi.id + " is not paused.");
            }
            target = wi.integer("r_resume_state");
        }
        set(wi, "r_runtime_state", target);
        store(wi);
        setQueueItem(wi.string("r_queue_item_id"), new String[] {"task_state"}, new Object[] {TASK_STATES[target]});
    }

    /** The priority of the task and of its inbox entry. */
    void setPriority(String workitemId, int priority) throws DfException {
        DfObjectData wi = record(workitemId, "dmi_workitem");
        DfObjectData wf = record(wi.string("r_workflow_id"), "dm_workflow");
        if (!mayPerform(wi, wf)) {
            throw error("DM_WORKFLOW_E_NOT_PERFORMER", "User " + m_user + " may not change the priority of the task "
                + wi.id);
        }
        set(wi, "r_priority", priority);
        store(wi);
        setQueueItem(wi.string("r_queue_item_id"), new String[] {"priority"}, new Object[] {priority});
    }

    /** A note of the user on the packages of the task (persistent notes follow the packages to the end). */
    void addNote(String workitemId, String text, boolean persistent) throws DfException {
        DfObjectData wi = record(workitemId, "dmi_workitem");
        DfObjectData wf = record(wi.string("r_workflow_id"), "dm_workflow");
        if (!mayPerform(wi, wf)) {
            throw error("DM_WORKFLOW_E_NOT_PERFORMER", "User " + m_user + " is not a performer of the task " + wi.id);
        }
        int seqno = wi.integer("r_act_seqno");
        boolean found = false;
        for (DfObjectData pack : m_r.objectsOfType("dmi_package")) {
            if (pack.string("r_workflow_id").equalsIgnoreCase(wf.id) && pack.integer("r_act_seqno") == seqno) {
                DfObjectData p = pack.copy();
                addNoteTo(p, text, persistent, seqno);
                store(p);
                found = true;
            }
        }
        if (!found) {
            throw error("DM_WORKFLOW_E_NO_PACKAGE", "The task " + wi.id + " has no package to write a note on.");
        }
    }
}
