/* Stand-in for the D2 core library: a workflow configuration (d2_workflow_config object): the workflow a user may
   launch on documents: its process (process_name, a dm_process), the entry criteria of the documents (entry_condition,
   a DQL condition on the document; entry_message, the localized message when it fails, with $-values), the options of
   each activity (parallel repeating activity_name, option_name, option_value: task_subject, task_instructions,
   task_manual_acquisition, forward_property_page, reject_property_page, custom_alias_list - the aliases its performer
   sets, "¬" between them -, required_alias_list, display_task, pseudo_activity, lifecycle_state - the state an
   automatic lifecycle activity gives the documents -, signoff_required, signoff_forward / signoff_reject - the
   operations the sign-off is asked for, both by default -, signoff_each_document, intention_dictionary,
   mandatory_intention, mandatory_forward_comment, mandatory_reject_comment, delegate_type ...), and its performer
   aliases (parallel repeating alias_name, alias_label, alias_type single or
   list, alias_required - a value is needed at launch -, alias_min / alias_max - how many values, 0: no limit -,
   alias_default - the default values, $-values of the document, "¬" between values -, alias_external - set outside
   the launch dialog -, alias_linked_attr - the attribute of the documents its performers are kept in). */
package com.emc.d2.api.config.modules.workflow;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.ID2ConditionReturn;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.List;
import java.util.Locale;

import org.xml.sax.SAXException;

public interface ID2WorkflowConfig {
    String D2_WORKFLOW_CONFIG = "d2_workflow_config";
    String ACTIVITY_NAME = "activity_name";
    String OPTION_NAME = "option_name";
    String OPTION_VALUE = "option_value";
    /** Repeating, parallel: the performer aliases and their labels. */
    String ALIAS_NAME = "alias_name";
    String ALIAS_LABEL = "alias_label";
    String ALIAS_TYPE = "alias_type";
    String ALIAS_REQUIRED = "alias_required";
    String ALIAS_MIN = "alias_min";
    String ALIAS_MAX = "alias_max";
    String ALIAS_DEFAULT = "alias_default";
    String ALIAS_EXTERNAL = "alias_external";
    String ALIAS_LINKED_ATTR = "alias_linked_attr";
    String PROCESS_NAME = "process_name";
    /** The size of the launch dialog. */
    String DIALOG_WIDTH = "dialog_width";
    String DIALOG_HEIGHT = "dialog_height";
    String ENTRY_CONDITION = "entry_condition";
    String ENTRY_MESSAGE = "entry_message";

    String getObjectName() throws DfException;

    String getSubject() throws DfException;

    /** The label for the locale, or null. */
    String getLabel(Locale locale) throws DfException;

    /** The option of the activity, or the default value when the activity does not set it. */
    String getStringActivityConfigOption(String activityName, String optionName, String defaultValue) throws DfException;

    /** The option of the activity (task_subject: else the workflow's subject), its $-values resolved on the first object. */
    String getEvalLabelForActivity(String activityName, String optionName, List<?> objects) throws DfException;

    /** As getEvalLabelForActivity, the text for the locale ("en:...¬fr:..."); "" when there is none. */
    String getEvalLabelForActivityAndLocale(String activityName, String optionName, List<?> objects, Locale locale)
        throws DfException;

    /** The label of a performer alias in the session's locale, else the alias name. */
    String getPerformerAliasLabel(String aliasName) throws DfException;

    /** The name of the process (dm_process) the workflows of this configuration run. */
    String getAssociatedDmProcess() throws DfException;

    /** The performer aliases set at launch, in order (the external ones excepted). */
    List<String> getPerformerAliasNames();

    /** The performer aliases set outside the launch dialog (alias_external). */
    List<String> getExternalPerformerAliasNames();

    /** single (D2WorkflowAliasValue.INPUT_TYPE_SINGLE) or list. */
    String getAliasTypeForPerformer(String aliasName) throws DfException;

    /** How many values the alias needs at least (0: no minimum). */
    int getPerformerRequiredValuesCountMin(String aliasName) throws DfException;

    /** How many values the alias takes at most (0: no maximum). */
    int getPerformerRequiredValuesCountMax(String aliasName) throws DfException;

    /** The default value of the alias for the document, or null when the alias has none. */
    D2WorkflowAliasValue getDefaultAliasValueForPerformer(String aliasName, IDfSysObject sysObject) throws DfException;

    /** As getDefaultAliasValueForPerformer(aliasName, sysObject), the $-values resolved on any object (or none). */
    D2WorkflowAliasValue getDefaultAliasValueForPerformer(String aliasName, IDfPersistentObject object) throws DfException;

    /** The attribute of the documents the performers of the alias are kept in ("" none). */
    String getLinkedAttribute(String aliasName) throws DfException;

    /** The launch dialog: root <dialog>, one <performer id="alias" label type requiredOnStartup min max external/>
        per alias. */
    XmlNode getXmlForDialog() throws DfException, SAXException;

    /** Whether the document meets the entry criteria of the workflow (the failure carries the message). */
    ID2ConditionReturn verifyEntryCriteria(IDfSysObject sysObject) throws DfException;

    /** The manual activities of the process in order: <activity id label value display_task/>. */
    List<XmlNode> getActivityNodes() throws DfException;

    /** Whether the tasks of the activity are given as pseudo tasks (option pseudo_activity). */
    boolean isPseudoActivity(IDfActivity activity) throws DfException;

    /** The property page shown when a task of the activity is forwarded ("" none). */
    String getForwardPropertyPageForActivity(String activityName) throws DfException;

    /** The property page shown when a task of the activity is rejected ("" none). */
    String getRejectPropertyPageForActivity(String activityName) throws DfException;

    /** The aliases the performer of a task of the activity sets (option custom_aliases). */
    List<String> getCustomAliasNamesForActivity(String activityName) throws DfException;

    /** The alias the activity is performed by (its performer %alias in the process), "" when it has none. */
    String getActivityPerformerAliasName(String activityName) throws DfException;

    /** The activity of the process as a node (id, label, value: its name; its options as attributes), or null when the
        process has no such activity. */
    XmlNode getActivityNodeByName(String activityName) throws DfException;

    /** A true / false option of the activity (the default when not set). */
    boolean getActivityConfigOption(String activityName, String optionName, boolean defaultValue) throws DfException;

    /** Whether the sign-off of the activity's tasks is asked for when they are forwarded (option signoff_forward). */
    boolean isSignOffRequiredForForward(String activityName) throws DfException;

    /** Whether the sign-off of the activity's tasks is asked for when they are rejected (option signoff_reject). */
    boolean isSignOffRequiredForReject(String activityName) throws DfException;

    /** Whether each document of the task is signed off (option signoff_each_document). */
    boolean isSignOffRequiredEachDocument(String activityName) throws DfException;

    /** The width of the launch dialog ("" when not set). */
    String getDialogWidth() throws DfException;

    /** The height of the launch dialog ("" when not set). */
    String getDialogHeight() throws DfException;

    /** The label of a next task: the task_label option of the activity ($-values resolved on the first document), else
        the activity's name. */
    String getNextTaskLabel(IDfProcess process, IDfActivity activity, List<?> objects) throws DfException;
}
