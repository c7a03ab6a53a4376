/* Stand-in for the D2 core library: the class DFC serves the d2_workflow_config objects with; the configurations valid
   for a document come from the workflow switch (d2_documentset_switch named d2_workflow_config). A task is read when
   the read bit (1) of its queue item's instruction_page is set. The labels of an activity (task_subject,
   task_instructions options, else the subject of the workflow) hold $-values resolved on the first attached document;
   the performer aliases have labels (parallel repeating alias_name / alias_label, "en:...¬fr:..." for locales). */
package com.emc.d2.api.config.modules.workflow;

import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.seldevia.fc.client.IDfPersistentObject;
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
}
