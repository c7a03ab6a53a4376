/* Stand-in for the D2 core library: the type-based object class of the d2c_workflow_tracker type (class= on the type
   in the repository data file); see ID2cWorkflowTracker. The workflow it launches is run by DFC (IDfWorkflow: its
   performers set per activity from the tracker's aliases, its documents added as a package, then executed); D2 records
   what happens to its tasks in the audit trail of the tracker (event_source: the activity; user_name: the performer;
   string_1: the user who acted, string_2: a note, string_3 / string_4: from and to users). */
package com.emc.d2.api.workflows;

import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.D2Session;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.fc.common.IDfTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class D2cWorkflowTracker extends DfSysObject implements ID2cWorkflowTracker {
    /** Runtime states of a dm_workflow (r_runtime_state). */
    private static final int WF_FINISHED = 2;
    private static final int WF_TERMINATED = 4;
    /** Tracker states (tracker_state). */
    private static final int TRACKER_RUNNING = 1;
    private static final int TRACKER_FINISHED = 2;
    private static final int TRACKER_ABORTED = 3;
    /** Separator of the values of one alias in alias_value. */
    static final String ALIAS_VALUE_SEPARATOR = "\u00ac";
    /** The process the tracker launches (id attribute). */
    static final String PROCESS_ID = "process_id";

    public IDfWorkflow getWorkflow() throws DfException {
        IDfId workflowId = relatedId(getSession(), "child_id", "parent_id", getObjectId());
        return workflowId == null ? null
            : (IDfWorkflow) getSession().getObjectByQualification("dm_workflow where r_object_id = '" + workflowId + "'");
    }

    public String getWorkflowConfigName() throws DfException {
        return getString("config_name");
    }

    public ID2WorkflowConfig getWorkflowConfig() throws DfException {
        String name = getWorkflowConfigName();
        return name == null || name.length() == 0 ? null : D2WorkflowConfig.getInstanceByName(getSession(), name);
    }

    public int getWorkflowState() throws DfException {
        int state = getInt("tracker_state");
        if (state < TRACKER_FINISHED) {
            IDfWorkflow workflow = getWorkflow();
            if (workflow == null) {
                // started once (a relation exists) and gone since: finished
                return relatedId(getSession(), "child_id", "parent_id", getObjectId()) != null ? TRACKER_FINISHED : state;
            }
            int runtimeState = workflow.getRuntimeState();
            if (runtimeState == WF_FINISHED) {
                return TRACKER_FINISHED;
            } else if (runtimeState == WF_TERMINATED) {
                return TRACKER_ABORTED;
            }
        }
        return state;
    }

    public List<D2WorkflowAliasValue> getTrackerAliases() throws DfException {
        List<D2WorkflowAliasValue> result = new ArrayList<D2WorkflowAliasValue>();
        for (int i = 0; i < getValueCount("alias_name"); i++) {
            String type = i < getValueCount("alias_type") ? getRepeatingString("alias_type", i) : null;
            String joined = i < getValueCount("alias_value") ? getRepeatingString("alias_value", i) : "";
            List<String> values = joined == null || joined.length() == 0 ? new ArrayList<String>()
                : Arrays.asList(joined.split(ALIAS_VALUE_SEPARATOR));
            result.add(new D2WorkflowAliasValue(getRepeatingString("alias_name", i), values, type));
        }
        return result;
    }

    public D2WorkflowAliasValue getTrackerAlias(String aliasName) throws DfException {
        for (D2WorkflowAliasValue alias : getTrackerAliases()) {
            if (alias.getName().equals(aliasName)) {
                return alias;
            }
        }
        return null;
    }

    public int getTrackerNoteCount() throws DfException {
        return getValueCount("note_text");
    }

    public IDfTime getTrackerNoteDate(int index) throws DfException {
        return getRepeatingTime("note_date", index);
    }

    public String getTrackerNoteText(int index) throws DfException {
        return getRepeatingString("note_text", index);
    }

    public String getTrackerNoteOwner(int index) throws DfException {
        return getRepeatingString("note_owner", index);
    }

    public IDfSysObject getAttachmentMaster() throws DfException {
        IDfQuery query = new DfQuery();
        query.setDQL("select child_id, child_label from dm_relation where relation_name = '" + RELATION_DOCUMENT
            + "' and parent_id = '" + getObjectId() + "' order by order_no, r_object_id");
        String chronicleId = null;
        String label = null;
        IDfCollection col = query.execute(getSession(), IDfQuery.DF_READ_QUERY);
        try {
            if (col.next()) {
                chronicleId = col.getString("child_id");
                label = col.getString("child_label");
            }
        } finally {
            col.close();
        }
        if (chronicleId == null) {
            return null;
        }
        String version = label == null || label.trim().length() == 0 ? "CURRENT" : label.trim();
        return (IDfSysObject) getSession().getObjectByQualification("dm_sysobject (all) where i_chronicle_id = '"
            + chronicleId + "' and any r_version_label = '" + version.replace("'", "''") + "'");
    }

    /** The tracker of the workflow, or null when the workflow was not launched by D2 (or is null). */
    public static ID2cWorkflowTracker getTrackerForWorkflow(IDfWorkflow workflow) throws DfException {
        if (workflow == null) {
            return null;
        }
        IDfSession session = workflow.getSession();
        IDfId trackerId = relatedId(session, "parent_id", "child_id", workflow.getObjectId());
        return trackerId == null ? null : (ID2cWorkflowTracker) session.getObjectByQualification(D2C_WORKFLOW_TRACKER
            + " where r_object_id = '" + trackerId + "'");
    }

    /** The other end (wanted) of the tracker-workflow relation whose end "known" is the id given. */
    private static IDfId relatedId(IDfSession session, String wanted, String known, IDfId id) throws DfException {
        IDfQuery query = new DfQuery();
        query.setDQL("select " + wanted + " from dm_relation where relation_name = '" + RELATION_WORKFLOW + "' and "
            + known + " = '" + id + "'");
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            return col.next() ? col.getId(wanted) : null;
        } finally {
            col.close();
        }
    }

    // ------------------------------------------------------------------ launch

    /** A new tracker (not saved) of the session's user, named after the workflow (in preparation). */
    public static ID2cWorkflowTracker newObject(IDfSession session, String name) throws DfException {
        ID2cWorkflowTracker tracker = (ID2cWorkflowTracker) session.newObject(D2C_WORKFLOW_TRACKER);
        tracker.setObjectName(name == null || name.trim().length() == 0 ? "Workflow" : name.trim());
        tracker.setInt("tracker_state", 0);
        return tracker;
    }

    public void setWorkflowConfigName(String configName) throws DfException {
        setString("config_name", configName == null ? "" : configName);
    }

    public void setWorkflowTemplate(IDfProcess process) throws DfException {
        if (process == null) {
            throw new DfException("D2_WORKFLOW_E_NO_PROCESS", "No process for the workflow " + getObjectName(), null,
                null);
        }
        setId(PROCESS_ID, process.getObjectId());
    }

    public IDfProcess getWorkflowTemplate() throws DfException {
        IDfId processId = hasAttr(PROCESS_ID) ? getId(PROCESS_ID) : null;
        if (processId == null || processId.isNull()) {
            IDfWorkflow workflow = getWorkflow();
            processId = workflow == null ? null : workflow.getProcessId();
        }
        if (processId == null || processId.isNull()) {
            return null;
        }
        IDfPersistentObject process = getSession().getObject(processId);
        return process instanceof IDfProcess ? (IDfProcess) process : null;
    }

    public void updateTrackerAliases(List<D2WorkflowAliasValue> aliases) throws DfException {
        for (D2WorkflowAliasValue alias : aliases) {
            if (alias != null) {
                updateTrackerAlias(alias.getName(), alias);
            }
        }
    }

    public void updateTrackerAlias(String aliasName, D2WorkflowAliasValue alias) throws DfException {
        int index = D2ConfigReader.getValues(this, "alias_name").indexOf(aliasName);
        if (index < 0) {
            index = getValueCount("alias_name");
        }
        D2ConfigReader.setValueAt(this, "alias_name", index, aliasName);
        D2ConfigReader.setValueAt(this, "alias_type", index, alias.getInputType());
        D2ConfigReader.setValueAt(this, "alias_value", index, alias.getStringValues(ALIAS_VALUE_SEPARATOR));
    }

    public void addAttachment(IDfSysObject sysObject, String versionLabel, boolean isMaster) throws DfException {
        String label = versionLabel == null ? "" : versionLabel.trim();
        String chronicleId = sysObject.getChronicleId().getId();
        IDfPersistentObject relation = getSession().getObjectByQualification("dm_relation where relation_name = '"
            + RELATION_DOCUMENT + "' and parent_id = '" + getObjectId() + "' and child_id = '" + chronicleId + "'");
        if (relation == null) {
            relation = getSession().newObject("dm_relation");
            relation.setString("relation_name", RELATION_DOCUMENT);
            relation.setId("parent_id", getObjectId());
            relation.setId("child_id", sysObject.getChronicleId());
        }
        relation.setString("child_label", label);
        int order = 0;
        if (!isMaster) {
            for (String[] row : D2ConfigReader.select(getSession(), "select order_no from dm_relation where relation_name = '"
                + RELATION_DOCUMENT + "' and parent_id = '" + getObjectId() + "'", "order_no")) {
                order = Math.max(order, Integer.parseInt(row[0].length() == 0 ? "0" : row[0]) + 1);
            }
            order = Math.max(order, 1);
        }
        relation.setInt("order_no", order);
        relation.save();
    }

    /** The documents the workflow carries (the versions their relations name), the master first. */
    List<IDfSysObject> getAttachedDocuments() throws DfException {
        List<IDfSysObject> result = new ArrayList<IDfSysObject>();
        for (String[] row : D2ConfigReader.select(getSession(), "select child_id, child_label from dm_relation where"
            + " relation_name = '" + RELATION_DOCUMENT + "' and parent_id = '" + getObjectId()
            + "' order by order_no, r_object_id", "child_id", "child_label")) {
            String version = row[1] == null || row[1].trim().length() == 0 ? "CURRENT" : row[1].trim();
            IDfPersistentObject document = getSession().getObjectByQualification("dm_sysobject (all) where"
                + " i_chronicle_id = '" + row[0] + "' and any r_version_label = " + D2ConfigReader.quote(version));
            if (document instanceof IDfSysObject) {
                result.add((IDfSysObject) document);
            }
        }
        return result;
    }

    /** Records the launch date and the note of a workflow to start later (LaunchScheduledWorkflow starts it); saved,
        with its workflow made (dormant). */
    public void scheduleWorkflow(IDfTime startDate, String note) throws DfException {
        setTime("start_date", startDate);
        setInt("tracker_state", 0);
        addTrackerNote(note, null);
        save();
        initWorkflow();
    }

    /** Makes the workflow (dormant) of the tracker's process, supervised by the tracker's owner, with the performers
        of the tracker's aliases; nothing when it exists already. */
    public void initWorkflow() throws DfException {
        if (getWorkflow() != null) {
            return;
        }
        IDfProcess process = getWorkflowTemplate();
        if (process == null) {
            throw new DfException("D2_WORKFLOW_E_NO_PROCESS", "The tracker " + getObjectName() + " has no process",
                null, null);
        }
        if (isNew() || isDirty()) {
            save();
        }
        IDfWorkflow workflow = (IDfWorkflow) getSession().newObject("dm_workflow");
        workflow.setProcessId(process.getObjectId());
        workflow.setObjectName(getObjectName());
        workflow.setSupervisorName(getOwnerName().length() > 0 ? getOwnerName() : getSession().getLoginUserName());
        workflow.save();
        IDfPersistentObject relation = getSession().newObject("dm_relation");
        relation.setString("relation_name", RELATION_WORKFLOW);
        relation.setId("parent_id", getObjectId());
        relation.setId("child_id", workflow.getObjectId());
        relation.save();
        updateWorkflowAliasSet();
    }

    /** Starts the workflow (made first when needed) with the documents of the tracker as its package and the note
        (else the last note of the tracker) for its first performers; the tracker runs from now on (saved). */
    public void startWorkflow(String note) throws DfException {
        initWorkflow();
        IDfWorkflow workflow = getWorkflow();
        if (workflow.getRuntimeState() != 0) {
            throw new DfException("D2_WORKFLOW_E_STARTED", "The workflow " + getObjectName() + " has already started",
                null, null);
        }
        if (note != null && note.trim().length() > 0) {
            addTrackerNote(note, null);
        }
        String packageNote = getTrackerNoteCount() == 0 ? "" : getTrackerNoteText(getTrackerNoteCount() - 1);
        IDfList components = new DfList();
        for (IDfSysObject document : getAttachedDocuments()) {
            components.append(document.getObjectId());
        }
        if (components.getCount() > 0) {
            workflow.addPackage(null, null, "Documents", null, packageNote, true, components);
        }
        workflow.execute();
        setInt("tracker_state", TRACKER_RUNNING);
        setTime("start_date", new DfTime());
        save();
    }

    /** Gives the workflow the performers of the tracker's aliases: each activity of its process performed by an alias
        (%alias) gets the values of that alias (DFC setPerformers, through an administrator session once the workflow
        runs and the user is not its supervisor); the workflow's own alias set holds the first value of each alias. */
    public void updateWorkflowAliasSet() throws DfException {
        IDfWorkflow workflow = getWorkflow();
        if (workflow == null) {
            return;
        }
        IDfSession session = getSession();
        boolean admin = workflow.getRuntimeState() != 0 && !session.getLoginUserName().equals(workflow.getSupervisorName())
            && !isPrivileged(session);
        IDfSession workSession = admin ? openSessionAs(session, DfSessionUtil.getInstallOwnerName(session)) : session;
        try {
            IDfWorkflow target = (IDfWorkflow) workSession.getObject(workflow.getObjectId());
            IDfProcess process = (IDfProcess) workSession.getObject(target.getProcessId());
            List<D2WorkflowAliasValue> aliases = getTrackerAliases();
            for (int i = 0; i < process.getActivityCount(); i++) {
                IDfActivity activity = (IDfActivity) workSession.getObject(process.getActivityDefId(i));
                String performer = activity.getPerformerName();
                for (D2WorkflowAliasValue alias : aliases) {
                    if (performer != null && performer.equals("%" + alias.getName()) && !alias.getListValues().isEmpty()) {
                        IDfList performers = new DfList();
                        for (String value : alias.getListValues()) {
                            performers.append(value);
                        }
                        target.setPerformers(process.getActivityName(i), performers);
                    }
                }
            }
            IDfPersistentObject aliasSet = target.getAliasSetId() == null || target.getAliasSetId().isNull() ? null
                : workSession.getObject(target.getAliasSetId());
            if (aliasSet == null) {
                aliasSet = workSession.newObject("dm_alias_set");
                aliasSet.setString("object_name", "D2 workflow " + target.getObjectId());
                aliasSet.setString("object_description", "Performers of the workflow " + getObjectName());
            }
            aliasSet.removeAll("alias_name");
            aliasSet.removeAll("alias_value");
            for (D2WorkflowAliasValue alias : aliases) {
                aliasSet.appendString("alias_name", alias.getName());
                aliasSet.appendString("alias_value", alias.getSingleValue() == null ? "" : alias.getSingleValue());
            }
            aliasSet.save();
            if (!aliasSet.getObjectId().equals(target.getAliasSetId())) {
                target.fetch(null);
                target.setAliasSetId(aliasSet.getObjectId());
                target.save();
            }
        } finally {
            if (admin) {
                workSession.getSessionManager().release(workSession);
            }
        }
        workflow.fetch(null);
    }

    /** Adds a note of the session's user (or of the owner given) to the tracker (not saved), recorded as
        d2_workflow_added_note; nothing for an empty note. */
    void addTrackerNote(String note, String owner) throws DfException {
        if (note == null || note.trim().length() == 0) {
            return;
        }
        String user = owner == null ? getSession().getLoginUserName() : owner;
        appendTime("note_date", new DfTime());
        appendString("note_text", note);
        appendString("note_owner", user);
        if (!isNew()) {
            audit(this, "d2_workflow_added_note", "", user, new String[] {user, note});
        }
    }

    private static boolean isPrivileged(IDfSession session) throws DfException {
        IDfUser user = session.getUser(null);
        return user != null && (user.isSuperUser() || user.isSystemAdmin());
    }

    // ------------------------------------------------------------------ internal helpers

    /** Stand-in internal: a session of the user (released by the caller through its manager), opened with a login
        ticket that an administrator session of the installation owner gives. */
    static IDfSession openSessionAs(IDfSession session, String userName) throws DfException {
        String docbase = session.getDocbaseName();
        String owner = DfSessionUtil.getInstallOwnerName(session);
        String ticket = D2Session.getAdminTicket(session);
        if (!userName.equals(owner)) {
            IDfSession adminSession = login(docbase, owner, ticket);
            try {
                ticket = adminSession.getLoginTicketEx(userName, "docbase", 5, false, null);
            } finally {
                adminSession.getSessionManager().release(adminSession);
            }
        }
        return login(docbase, userName, ticket);
    }

    private static IDfSession login(String docbase, String userName, String password) throws DfException {
        IDfSessionManager manager = DfClient.getLocalClient().newSessionManager();
        IDfLoginInfo loginInfo = new DfLoginInfo();
        loginInfo.setUser(userName);
        loginInfo.setPassword(password);
        manager.setIdentity(docbase, loginInfo);
        IDfSession result = manager.getSession(docbase);
        D2Session.initTBO(result);
        return result;
    }

    /** Stand-in internal: records a D2 workflow event in the audit trail of the tracker: event_source the activity
        ("" none), user_name the performer (the session's user when null), string_3 / string_4 the from / to users. */
    public static void audit(IDfPersistentObject tracker, String eventName, String activityName, String userName,
        String fromUser, String toUser) throws DfException {
        audit(tracker, eventName, activityName, userName, new String[] {tracker.getSession().getLoginUserName(), null,
            fromUser, toUser});
    }

    /** As audit above, with the strings string_1... given. */
    public static void audit(IDfPersistentObject tracker, String eventName, String activityName, String userName,
        String[] strings) throws DfException {
        IDfSession session = tracker.getSession();
        IDfPersistentObject entry = session.newObject("dm_audittrail");
        entry.setString("event_name", eventName);
        entry.setString("event_source", activityName == null ? "" : activityName);
        entry.setString("user_name", userName == null ? session.getLoginUserName() : userName);
        entry.setTime("time_stamp", new DfTime());
        entry.setId("audited_obj_id", tracker.getObjectId());
        entry.setString("object_type", D2C_WORKFLOW_TRACKER);
        entry.setString("object_name", tracker.getString("object_name"));
        entry.setId("chronicle_id", tracker.getObjectId());
        for (int i = 0; i < strings.length && i < 5; i++) {
            if (strings[i] != null) {
                String value = strings[i];
                entry.setString("string_" + (i + 1), value.length() > 200 ? value.substring(0, 200) : value);
            }
        }
        entry.save();
    }

    public List<IDfSysObject> getAttachments() throws DfException {
        List<IDfSysObject> result = new ArrayList<IDfSysObject>();
        for (String[] row : D2ConfigReader.select(getSession(), "select child_id, child_label from dm_relation where "
            + "relation_name = '" + RELATION_DOCUMENT + "' and parent_id = '" + getObjectId()
            + "' order by order_no, r_object_id", "child_id", "child_label")) {
            String version = row[1] == null || row[1].trim().length() == 0 ? "CURRENT" : row[1].trim();
            IDfPersistentObject object = getSession().getObjectByQualification("dm_sysobject (all) where i_chronicle_id = '"
                + row[0] + "' and any r_version_label = '" + version.replace("'", "''") + "'");
            if (object instanceof IDfSysObject) {
                result.add((IDfSysObject) object);
            }
        }
        return result;
    }

    public XmlNode getXmlInputProperties() throws DfException {
        String xml = hasAttr(XML_INPUT_PROPERTIES) ? getString(XML_INPUT_PROPERTIES) : "";
        if (xml == null || xml.trim().length() == 0) {
            return null;
        }
        try {
            return XmlUtil.loadFromString(xml).getRootXmlNode();
        } catch (Exception e) {
            throw new DfException("Bad input properties of the tracker " + getObjectId() + ": " + e.getMessage(), e);
        }
    }
}
