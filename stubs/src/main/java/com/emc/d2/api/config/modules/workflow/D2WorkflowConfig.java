/* Stand-in for the D2 core library: the class DFC serves the d2_workflow_config objects with; the configurations valid
   for a document come from the workflow switch (d2_documentset_switch named d2_workflow_config). A task is read when
   the read bit (1) of its queue item's instruction_page is set. The labels of an activity (task_subject,
   task_instructions options, else the subject of the workflow) hold $-values resolved on the first attached document;
   the performer aliases have labels (parallel repeating alias_name / alias_label, "en:...¬fr:..." for locales), and
   the settings described in ID2WorkflowConfig. */
package com.emc.d2.api.config.modules.workflow;

import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ConditionReturn;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.config.modules.ID2ConditionReturn;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.SAXException;

public class D2WorkflowConfig extends D2ModuleConfig implements ID2WorkflowConfig {
    /** Bit of the instruction_page of a queue item telling its task was read. */
    public static final int TASK_READ_FLAG = 1;

    /** The named configuration; C6ObjectNotFoundByNameException if there is none. */
    public static ID2WorkflowConfig getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfig(session, D2_WORKFLOW_CONFIG, name, ID2WorkflowConfig.class);
    }

    /** The configurations valid for the object and the user of its session. */
    public static List<ID2WorkflowConfig> getInstancesForObject(IDfPersistentObject object) throws DfException {
        IDfSession session = object.getSession();
        List<ID2WorkflowConfig> result = new ArrayList<ID2WorkflowConfig>();
        for (String name : D2ConfigReader.findValidConfigNames(session, D2_WORKFLOW_CONFIG, object)) {
            if (D2ConfigReader.getByName(session, D2_WORKFLOW_CONFIG, name) != null) {
                result.add(getInstanceByName(session, name));
            }
        }
        return result;
    }

    public static boolean isTaskQueueItemRead(IDfQueueItem queueItem) throws DfException {
        return queueItem.hasAttr("instruction_page")
                && DfQueueItemEx.isFlagOn(queueItem.getInt("instruction_page"), TASK_READ_FLAG);
    }

    /**
     * Labels the tasks of the inbox rows (task_subject) with the task_subject option of their activity in the
     * configuration of their workflow, resolved on the document attached to the workflow; rows without D2 workflow
     * keep theirs.
     */
    public static void updateInboxTaskLabels(IDfSession session, D2InboxManager inbox) throws DfException {
        Map<String, Object[]> workflows = new HashMap<String, Object[]>();
        for (int i = 0; i < inbox.getCount(); i++) {
            String routerId = inbox.getString(i, "router_id");
            if (routerId == null || !DfId.isObjectId(routerId) || new DfId(routerId).isNull()) {
                continue;
            }
            Object[] workflow = workflows.get(routerId);
            if (workflow == null) {
                IDfPersistentObject object = session.getObject(new DfId(routerId));
                ID2cWorkflowTracker tracker = object instanceof IDfWorkflow
                        ? D2cWorkflowTracker.getTrackerForWorkflow((IDfWorkflow) object) : null;
                ID2WorkflowConfig config = tracker == null ? null : tracker.getWorkflowConfig();
                List<IDfSysObject> documents = new ArrayList<IDfSysObject>();
                IDfSysObject master = config == null ? null : tracker.getAttachmentMaster();
                if (master != null) {
                    documents.add(master);
                }
                workflow = new Object[] { config, documents };
                workflows.put(routerId, workflow);
            }
            if (workflow[0] != null) {
                String activity = inbox.getString(i, "task_name");
                String label = ((ID2WorkflowConfig) workflow[0]).getEvalLabelForActivity(activity == null ? "" : activity,
                        "task_subject", (List<?>) workflow[1]);
                if (label != null && label.length() > 0) {
                    inbox.setString(i, "task_subject", label);
                }
            }
        }
    }

    public String getEvalLabelForActivity(String activityName, String optionName, List<?> objects) throws DfException {
        String text = getStringActivityConfigOption(activityName, optionName, "");
        if (text.length() == 0 && "task_subject".equals(optionName)) {
            text = getSubject();
        }
        text = D2ConfigReader.localized(text, DfSessionUtil.getLocale(getSession()));
        Object first = objects == null || objects.isEmpty() ? null : objects.get(0);
        return D2DollarReplace.getString(text, first instanceof IDfPersistentObject ? (IDfPersistentObject) first : null);
    }

    public String getPerformerAliasLabel(String aliasName) throws DfException {
        int index = D2ConfigReader.getValues(this, ALIAS_NAME).indexOf(aliasName);
        String label = index < 0 ? "" : D2ConfigReader.valueAt(D2ConfigReader.getValues(this, ALIAS_LABEL), index);
        label = D2ConfigReader.localized(label, DfSessionUtil.getLocale(getSession()));
        return label == null || label.length() == 0 ? aliasName : label;
    }

    public String getSubject() throws DfException {
        String subject = D2ConfigReader.getString(this, "subject");
        return subject == null ? "" : subject;
    }

    public String getLabel(Locale locale) throws DfException {
        return D2ConfigReader.getLabel(this, locale);
    }

    public String getStringActivityConfigOption(String activityName, String optionName, String defaultValue)
            throws DfException {
        List<String> activities = D2ConfigReader.getValues(this, ACTIVITY_NAME);
        List<String> options = D2ConfigReader.getValues(this, OPTION_NAME);
        List<String> values = D2ConfigReader.getValues(this, OPTION_VALUE);
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).equals(activityName) && D2ConfigReader.valueAt(options, i).equals(optionName)) {
                return D2ConfigReader.valueAt(values, i);
            }
        }
        return defaultValue;
    }

    public String getEvalLabelForActivityAndLocale(String activityName, String optionName, List<?> objects,
        Locale locale) throws DfException {
        String text = getStringActivityConfigOption(activityName, optionName, "");
        if (text.length() == 0 && "task_subject".equals(optionName)) {
            text = getSubject();
        }
        text = D2ConfigReader.localized(text, locale);
        Object first = objects == null || objects.isEmpty() ? null : objects.get(0);
        String label = D2DollarReplace.getString(text, first instanceof IDfPersistentObject ? (IDfPersistentObject) first
            : null);
        return label == null ? "" : label;
    }

    public String getAssociatedDmProcess() throws DfException {
        String process = D2ConfigReader.getString(this, PROCESS_NAME);
        return process == null ? "" : process;
    }

    /** The process of the configuration, or null when there is none of that name. */
    private IDfProcess getProcess() throws DfException {
        String name = getAssociatedDmProcess();
        IDfPersistentObject process = name.length() == 0 ? null : getSession().getObjectByQualification(
            "dm_process where object_name = " + D2ConfigReader.quote(name));
        return process instanceof IDfProcess ? (IDfProcess) process : null;
    }

    public List<String> getPerformerAliasNames() {
        return aliasNames(false);
    }

    public List<String> getExternalPerformerAliasNames() {
        return aliasNames(true);
    }

    private List<String> aliasNames(boolean external) {
        try {
            List<String> names = D2ConfigReader.getValues(this, ALIAS_NAME);
            List<String> externals = D2ConfigReader.getValues(this, ALIAS_EXTERNAL);
            List<String> result = new ArrayList<String>();
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).length() > 0 && D2ConfigReader.isTrue(D2ConfigReader.valueAt(externals, i)) == external
                    && !result.contains(names.get(i))) {
                    result.add(names.get(i));
                }
            }
            return result;
        } catch (DfException e) {
            throw new IllegalStateException("The performer aliases of the workflow configuration cannot be read: "
                + e.getMessage(), e);
        }
    }

    /** The value of the alias in a parallel repeating attribute of the aliases ("" when not set). */
    private String aliasSetting(String aliasName, String attr) throws DfException {
        int index = D2ConfigReader.getValues(this, ALIAS_NAME).indexOf(aliasName);
        return index < 0 ? "" : D2ConfigReader.valueAt(D2ConfigReader.getValues(this, attr), index).trim();
    }

    public String getAliasTypeForPerformer(String aliasName) throws DfException {
        return D2WorkflowAliasValue.INPUT_TYPE_LIST.equalsIgnoreCase(aliasSetting(aliasName, ALIAS_TYPE))
            ? D2WorkflowAliasValue.INPUT_TYPE_LIST : D2WorkflowAliasValue.INPUT_TYPE_SINGLE;
    }

    public int getPerformerRequiredValuesCountMin(String aliasName) throws DfException {
        return count(aliasSetting(aliasName, ALIAS_MIN));
    }

    public int getPerformerRequiredValuesCountMax(String aliasName) throws DfException {
        return count(aliasSetting(aliasName, ALIAS_MAX));
    }

    private static int count(String value) {
        try {
            return value.length() == 0 ? 0 : Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public D2WorkflowAliasValue getDefaultAliasValueForPerformer(String aliasName, IDfSysObject sysObject)
        throws DfException {
        return getDefaultAliasValueForPerformer(aliasName, (IDfPersistentObject) sysObject);
    }

    public D2WorkflowAliasValue getDefaultAliasValueForPerformer(String aliasName, IDfPersistentObject sysObject)
        throws DfException {
        String text = aliasSetting(aliasName, ALIAS_DEFAULT);
        if (text.length() == 0) {
            return null;
        }
        List<String> values = new ArrayList<String>();
        for (String part : text.split("\u00ac")) {
            String value = D2DollarReplace.getString(part, sysObject);
            for (String item : value == null ? new String[0] : value.split(",")) {
                if (item.trim().length() > 0 && !values.contains(item.trim())) {
                    values.add(item.trim());
                }
            }
        }
        return values.isEmpty() ? null
            : new D2WorkflowAliasValue(aliasName, values, getAliasTypeForPerformer(aliasName));
    }

    public String getLinkedAttribute(String aliasName) throws DfException {
        return aliasSetting(aliasName, ALIAS_LINKED_ATTR);
    }

    public XmlNode getXmlForDialog() throws DfException, SAXException {
        StringBuilder xml = new StringBuilder("<dialog id=\"").append(escape(getObjectName())).append("\">");
        List<String> aliases = new ArrayList<String>(getPerformerAliasNames());
        aliases.addAll(getExternalPerformerAliasNames());
        for (String alias : aliases) {
            xml.append("<performer id=\"").append(escape(alias)).append("\" label=\"")
                .append(escape(getPerformerAliasLabel(alias))).append("\" type=\"")
                .append(getAliasTypeForPerformer(alias)).append("\" requiredOnStartup=\"")
                .append(D2ConfigReader.isTrue(aliasSetting(alias, ALIAS_REQUIRED))).append("\" min=\"")
                .append(getPerformerRequiredValuesCountMin(alias)).append("\" max=\"")
                .append(getPerformerRequiredValuesCountMax(alias)).append("\" external=\"")
                .append(D2ConfigReader.isTrue(aliasSetting(alias, ALIAS_EXTERNAL))).append("\"/>");
        }
        xml.append("</dialog>");
        return XmlUtil.loadFromString(xml.toString()).getRootXmlNode();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;");
    }

    /** The first node at or below the root whose attribute has the value, or null. */
    public static XmlNode getMatchingXmlNode(XmlNode root, String attrName, String value) {
        if (root == null) {
            return null;
        }
        if (value != null && value.equals(root.getStringAttribute(attrName, null))) {
            return root;
        }
        for (XmlNode child : root.getChildNodes()) {
            XmlNode found = getMatchingXmlNode(child, attrName, value);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public ID2ConditionReturn verifyEntryCriteria(IDfSysObject sysObject) throws DfException {
        D2ConditionReturn result = new D2ConditionReturn();
        String condition = D2ConfigReader.getString(this, ENTRY_CONDITION);
        if (condition != null && condition.trim().length() > 0 && (sysObject == null
            || !D2ConfigReader.matches(sysObject, D2DollarReplace.getStringForDql(condition, sysObject)))) {
            String message = D2ConfigReader.getString(this, ENTRY_MESSAGE);
            message = D2ConfigReader.localized(message, DfSessionUtil.getLocale(getSession()));
            if (message == null || message.length() == 0) {
                message = "The document does not meet the entry criteria of the workflow " + getObjectName() + ".";
            }
            result.addError(D2DollarReplace.getString(message, sysObject));
        }
        return result;
    }

    public List<XmlNode> getActivityNodes() throws DfException {
        List<XmlNode> result = new ArrayList<XmlNode>();
        IDfProcess process = getProcess();
        for (int i = 0; process != null && i < process.getActivityCount(); i++) {
            String name = process.getActivityName(i);
            IDfPersistentObject activity = getSession().getObject(process.getActivityDefId(i));
            if (activity instanceof IDfActivity && ((IDfActivity) activity).getExecType() != 0) {
                continue;
            }
            result.add(activityNode(name));
        }
        return result;
    }

    /** The node of an activity: id, label and value its name, display_task (true by default), and its options. */
    private XmlNode activityNode(String name) throws DfException {
        XmlNode node = new XmlNode("activity");
        node.setAttribute("id", name);
        node.setAttribute("label", name);
        node.setAttribute("value", name);
        node.setAttribute("display_task", "true");
        List<String> activities = D2ConfigReader.getValues(this, ACTIVITY_NAME);
        List<String> options = D2ConfigReader.getValues(this, OPTION_NAME);
        List<String> values = D2ConfigReader.getValues(this, OPTION_VALUE);
        for (int i = 0; i < activities.size(); i++) {
            String option = D2ConfigReader.valueAt(options, i);
            if (activities.get(i).equals(name) && option.length() > 0 && !option.equals("id")) {
                node.setAttribute(option, D2ConfigReader.valueAt(values, i));
            }
        }
        return node;
    }

    public XmlNode getActivityNodeByName(String activityName) throws DfException {
        IDfProcess process = getProcess();
        return process == null || activityName == null || process.findString("r_act_name", activityName) < 0 ? null
            : activityNode(activityName);
    }

    public boolean getActivityConfigOption(String activityName, String optionName, boolean defaultValue)
        throws DfException {
        String value = getStringActivityConfigOption(activityName, optionName, "");
        return value.length() == 0 ? defaultValue : D2ConfigReader.isTrue(value);
    }

    public boolean isSignOffRequiredForForward(String activityName) throws DfException {
        return getActivityConfigOption(activityName, "signoff_forward", true);
    }

    public boolean isSignOffRequiredForReject(String activityName) throws DfException {
        return getActivityConfigOption(activityName, "signoff_reject", true);
    }

    public boolean isSignOffRequiredEachDocument(String activityName) throws DfException {
        return getActivityConfigOption(activityName, "signoff_each_document", false);
    }

    public boolean isPseudoActivity(IDfActivity activity) throws DfException {
        return activity != null
            && D2ConfigReader.isTrue(getStringActivityConfigOption(activity.getObjectName(), "pseudo_activity", ""));
    }

    public String getForwardPropertyPageForActivity(String activityName) throws DfException {
        return getStringActivityConfigOption(activityName, "forward_property_page", "");
    }

    public String getRejectPropertyPageForActivity(String activityName) throws DfException {
        return getStringActivityConfigOption(activityName, "reject_property_page", "");
    }

    public List<String> getCustomAliasNamesForActivity(String activityName) throws DfException {
        List<String> result = new ArrayList<String>();
        for (String alias : getStringActivityConfigOption(activityName, "custom_alias_list", "").split("\u00ac")) {
            if (alias.trim().length() > 0 && !result.contains(alias.trim())) {
                result.add(alias.trim());
            }
        }
        return result;
    }

    public String getActivityPerformerAliasName(String activityName) throws DfException {
        IDfProcess process = getProcess();
        if (process == null || process.findString("r_act_name", activityName) < 0) {
            return "";
        }
        IDfActivity activity = (IDfActivity) getSession().getObject(process.getActivityIdByName(activityName));
        String performer = activity.getPerformerName();
        return performer != null && performer.startsWith("%") ? performer.substring(1) : "";
    }

    public String getDialogWidth() throws DfException {
        String value = D2ConfigReader.getString(this, DIALOG_WIDTH);
        return value == null ? "" : value;
    }

    public String getDialogHeight() throws DfException {
        String value = D2ConfigReader.getString(this, DIALOG_HEIGHT);
        return value == null ? "" : value;
    }

    public String getNextTaskLabel(IDfProcess process, IDfActivity activity, List<?> objects) throws DfException {
        String label = getEvalLabelForActivity(activity.getObjectName(), "task_label", objects);
        return label == null || label.trim().length() == 0 ? activity.getObjectName() : label;
    }

    /** Sets the attribute of the node of the dialog whose id is given (nothing when there is none). */
    public static void updateDialog(XmlNode dialog, String id, String attrName, String value) {
        XmlNode node = getMatchingXmlNode(dialog, "id", id);
        if (node != null) {
            node.setAttribute(attrName, value);
        }
    }

    /** Sets the attribute on the groups of the dialog (nodes with children, below the root) all of whose children
        have that attribute with that value (e.g. a fieldset whose fields are all hidden is hidden). */
    public static void updateParentsNodeDialog(XmlNode dialog, String attrName, String value) {
        for (XmlNode child : dialog.getChildNodes()) {
            updateParents(child, attrName, value);
        }
    }

    private static boolean updateParents(XmlNode node, String attrName, String value) {
        if (!node.hasChildNodes()) {
            return value.equals(node.getStringAttribute(attrName, null));
        }
        boolean all = true;
        for (XmlNode child : node.getChildNodes()) {
            all &= updateParents(child, attrName, value);
        }
        if (all) {
            node.setAttribute(attrName, value);
        }
        return all || value.equals(node.getStringAttribute(attrName, null));
    }

    /** Resolves the $-values of the attribute on every node of the dialog that has it, with the object's values (a
        repository object, a map of named values...; quotes doubled when isDql). */
    public static void evaluateDialog(XmlNode dialog, String attrName, Object object, boolean isDql) {
        if (dialog == null) {
            return;
        }
        String text = dialog.getStringAttribute(attrName, null);
        if (text != null) {
            dialog.setAttribute(attrName, isDql ? D2DollarReplace.getStringForDql(text, object)
                : D2DollarReplace.getString(text, object));
        }
        for (XmlNode child : dialog.getChildNodes()) {
            evaluateDialog(child, attrName, object, isDql);
        }
    }
}
