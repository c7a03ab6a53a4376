/* Stand-in for the D2 core library: a D2 workflow tracker (d2c_workflow_tracker): the record D2 keeps of a workflow
   it launched: the D2 workflow configuration (config_name), the state (tracker_state: 0 in preparation, 1 running,
   2 finished, 3 aborted), the supervisor (owner_name), and the workflow itself, linked by a dm_relation
   D2_WF_TRACKER_WORKFLOW (parent: the tracker, child: the dm_workflow). The documents it carries are dm_relation
   D2_WF_TRACKER_DOCUMENT (parent: the tracker, child: the chronicle id of the document, child_label its version, empty:
   CURRENT; order_no their order). The performer aliases are kept in the repeating alias_name, alias_type and
   alias_value (values of an alias joined by U+00AC); the notes in the repeating note_date, note_text, note_owner; the
   process it launches in process_id; whether its performers are told when it starts (send_notif_on_start) and before
   its scheduled end (send_notif_before_end, scheduled_end_date). */
package com.emc.d2.api.workflows;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfTime;

import java.util.List;

public interface ID2cWorkflowTracker extends IDfSysObject {
    String D2C_WORKFLOW_TRACKER = "d2c_workflow_tracker";
    String RELATION_WORKFLOW = "D2_WF_TRACKER_WORKFLOW";
    String RELATION_DOCUMENT = "D2_WF_TRACKER_DOCUMENT";
    /** The properties entered when the workflow was launched (an XML text, see D2PropertyUtil). */
    String XML_INPUT_PROPERTIES = "xml_input_properties";

    /** The workflow of the tracker, or null when it has not been started or no longer exists. */
    IDfWorkflow getWorkflow() throws DfException;

    String getWorkflowConfigName() throws DfException;

    /** The D2 workflow configuration named by config_name, or null when there is none. */
    ID2WorkflowConfig getWorkflowConfig() throws DfException;

    /** The state of the tracked workflow (as tracker_state), brought up to date with the workflow's runtime state. */
    int getWorkflowState() throws DfException;

    /** The values of the performer aliases, in the order they were recorded. */
    List<D2WorkflowAliasValue> getTrackerAliases() throws DfException;

    /** The value of the performer alias, or null when the tracker has none for it. */
    D2WorkflowAliasValue getTrackerAlias(String aliasName) throws DfException;

    int getTrackerNoteCount() throws DfException;

    IDfTime getTrackerNoteDate(int index) throws DfException;

    String getTrackerNoteText(int index) throws DfException;

    String getTrackerNoteOwner(int index) throws DfException;

    /** The first document the workflow carries (the version its relation names, CURRENT when none), or null. */
    IDfSysObject getAttachmentMaster() throws DfException;

    void setWorkflowConfigName(String configName) throws DfException;

    /** The process the tracker launches. */
    void setWorkflowTemplate(IDfProcess process) throws DfException;

    /** The process of the tracker (else of its workflow), or null. */
    IDfProcess getWorkflowTemplate() throws DfException;

    /** Records the values of the aliases (replacing the values of the aliases of the same names); not saved. */
    void updateTrackerAliases(List<D2WorkflowAliasValue> aliases) throws DfException;

    /** Records the value of one alias; not saved. */
    void updateTrackerAlias(String aliasName, D2WorkflowAliasValue alias) throws DfException;

    /** Gives the tracker's workflow the performers of its aliases (for the activities not started yet). */
    void updateWorkflowAliasSet() throws DfException;

    /** Adds a document (its chronicle, the version of the label, CURRENT when null) to the workflow's documents; the
        master document comes first. */
    void addAttachment(IDfSysObject sysObject, String versionLabel, boolean isMaster) throws DfException;

    /** Records the date the workflow is to start and the launch note; saved. */
    void scheduleWorkflow(IDfTime startDate, String note) throws DfException;

    /** Makes the (dormant) workflow of the tracker. */
    void initWorkflow() throws DfException;

    /** Starts the workflow with its documents and the note; the tracker runs (saved). */
    void startWorkflow(String note) throws DfException;

    /** The documents attached to the tracker, in their order (the version each was attached with). */
    List<IDfSysObject> getAttachments() throws DfException;

    /** The root of the properties XML entered at launch, or null when none. */
    XmlNode getXmlInputProperties() throws DfException;
}
