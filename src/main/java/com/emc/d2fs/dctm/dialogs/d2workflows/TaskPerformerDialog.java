/*
 * Builds the dialog for editing a workflow's performer aliases and passes the submitted form to
 * UpdatePerformer. buildDialog resolves a workflow tracker from the context object, which may be a
 * tracker, a queue item whose work item yields the tracker and activity, or a tracker id
 * parameter. It then loads the dialog XML and appends the workflow configuration's performer
 * fields under the "contentPerformers" node, enabling or disabling each alias. Default values come
 * from the tracker's aliases, and a DialogProcessor renders the result. isReadOnlyPerformer is
 * consulted only when no queue item was given, to lock aliases whose activities already have
 * running or finished work.
 */
package com.emc.d2fs.dctm.dialogs.d2workflows;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.workflow.D2WorkflowContentService;
import com.emc.d2fs.dctm.workflow.UpdatePerformer;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskPerformerDialog extends AbstractDialog implements ID2Dialog {
  private static final Logger LOG = LoggerFactory.getLogger(TaskPerformerDialog.class.getName());

  @SuppressWarnings({ "unchecked", "rawtypes" })
  public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception {
    IDfSession session = context.getSession();
    Map defaultValues = new HashMap();
    IDfPersistentObject perObject = context.getFirstObject();
    IDfQueueItem queueItem = null;
    ID2cWorkflowTracker workflowTracker = null;
    List<IDfSysObject> listPackagedSysObjs = new ArrayList<IDfSysObject>();
    IDfActivity activity = null; // null if workflowTracker
    IDfProcess process = null;
    // Cleared only in the queue-item branch, so aliases opened from a task are never checked
    // against isReadOnlyPerformer.
    boolean needReadOnlyCheck = true;

    // Used only when the context object is neither a tracker nor a queue item.
    IDfId assemblyId = context.getParameterParser().getIdParameter(D2WorkflowContentService.WORKFLOW_TRACKER_ID, true);
    if (perObject instanceof ID2cWorkflowTracker) {
      workflowTracker = (ID2cWorkflowTracker)perObject;
      listPackagedSysObjs = workflowTracker.getAttachments();
    } else if (perObject instanceof IDfQueueItem) {
      queueItem = (IDfQueueItem)perObject;
      // A queue item whose router id is null is rejected with the same taskFailed error used for
      // every unusable input.
      if (queueItem.getRouterId().isNull())
        throw new DfException("taskFailed");

      ID2Workitem workItem = D2Workitem.getInstance(queueItem);
      listPackagedSysObjs = workItem.getPackagedSysObjects();
      workflowTracker = workItem.getWorkflowTracker();
      activity = workItem.getActivity();
      needReadOnlyCheck = false;
    } else if (assemblyId.isNull())
      throw new DfException("taskFailed");
    else {
      perObject = session.getObject(assemblyId);
      if (!(perObject instanceof ID2cWorkflowTracker))
        throw new DfException("taskFailed");

      workflowTracker = (ID2cWorkflowTracker)perObject;
      listPackagedSysObjs = workflowTracker.getAttachments();
    }

    // When both exist, the task subject wins over the tracker name for the object_name default.
    if (queueItem != null)
      defaultValues.put("object_name", queueItem.getTaskSubject());
    else if (workflowTracker != null)
      defaultValues.put("object_name", workflowTracker.getObjectName());

    MultiResourceBundle labelsBundle = context.getDialogBundle();
    URL dialogUrl = context.getXmlDialogFile();
    XmlNode xmlWorkflowDialog = XmlUtil.loadFromURL(dialogUrl).getRootXmlNode();
    // Only the queue-item path can leave the tracker null here, since the other branches either
    // assign a cast tracker or throw.
    if (workflowTracker == null)
      throw new DfException("taskFailed");

    ID2WorkflowConfig config = workflowTracker.getWorkflowConfig();
    process = workflowTracker.getWorkflowTemplate();
    XmlNode xmlConfigDialog = config.getXmlForDialog();
    // Update dialog width and height
    String sWidth = config.getDialogWidth();
    String sHeight = config.getDialogHeight();
    // A null or empty width or height keeps the size defined in the dialog file.
    if (sWidth != null && sWidth.length() > 0)
      xmlWorkflowDialog.setAttribute("width", sWidth);
    if (sHeight != null && sHeight.length() > 0)
      xmlWorkflowDialog.setAttribute("height", sHeight);

    XmlNode contentPerformerNode = xmlWorkflowDialog.getFirstXmlNodeByAttributeDescent("id",
      "contentPerformers");

    // When opened from a task, the activity must have a node in the workflow configuration,
    // otherwise the dialog fails.
    if (activity != null && config.getActivityNodeByName(activity.getObjectName()) == null)
      throw new DfException("taskFailed");

    List<String> listAlias = new ArrayList<String>();
    List<String> listRequired = new ArrayList<String>();
    // From a task, the editable aliases come from the activity's custom_alias_list option and the
    // required ones from required_alias_list, both split on the ¬ character, so
    // "Reviewer¬Approver" yields two aliases. Without an activity, every configured performer
    // alias is editable and none is marked required.
    if (activity != null) {
      String customAliases = config.getStringActivityConfigOption(activity.getObjectName(),
        "custom_alias_list", "");
      if (customAliases.length() > 0)
        listAlias = StringUtil.split(customAliases, "\u00ac");
      String requiredAliases = config.getStringActivityConfigOption(activity.getObjectName(),
        "required_alias_list", "");
      if (requiredAliases.length() > 0)
        listRequired = StringUtil.split(requiredAliases, "\u00ac");
    } else
      listAlias = config.getPerformerAliasNames();

    // Every configured alias is visited, not just the editable ones, so that aliases missing from
    // listAlias or found read-only are explicitly disabled. With no editable aliases at all, the
    // whole performer area is disabled instead.
    if (listAlias.size() > 0) {
      List listAllPerformers = config.getPerformerAliasNames();
      for (int i = 0; (listAllPerformers != null) && (i < listAllPerformers.size()); i++) {
        String sAliasName = (String)listAllPerformers.get(i);
        // The short-circuit skips the workflow scan entirely when the check is not needed.
        boolean readOnly = (needReadOnlyCheck) && (isReadOnlyPerformer(workflowTracker.getWorkflow(), sAliasName));
        if ((listAlias.contains(sAliasName)) && (!readOnly)) {
          D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "condition_enabled", "true");
          if (listRequired.contains(sAliasName))
            D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "required", "true");
        } else
          D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "condition_enabled", "false");
      }
    } else
      contentPerformerNode.setAttribute("condition_enabled", false);

    // The config dialog's children, already enabled or disabled above, are appended under
    // contentPerformers so they show in the loaded dialog.
    if (xmlConfigDialog.hasChildNodes()) {
      List childs = xmlConfigDialog.getChildNodes();

      for (int i = 0; i < childs.size(); i++) {
        contentPerformerNode.appendXmlNode((XmlNode)childs.get(i));
      }
    }
    // define dialog xml attribute 'value' for each performer field
    List listAliases = workflowTracker.getTrackerAliases();
    // Each tracker alias gets an empty value attribute in the dialog. Its default is the single
    // value when the alias is single-valued and that value is non-null, otherwise its list of
    // values.
    for (int i = 0; i < listAliases.size(); i++) {
      D2WorkflowAliasValue aliasValue = (D2WorkflowAliasValue)listAliases.get(i);
      D2WorkflowConfig.updateDialog(xmlWorkflowDialog, aliasValue.getName(), "value", "");
      if ((aliasValue.isSingleValue())	&& (aliasValue.getSingleValue() != null))
        defaultValues.put(aliasValue.getName(), aliasValue.getSingleValue());
      else
        defaultValues.put(aliasValue.getName(), aliasValue.getListValues());
    }
    // modify dialog xml for content list
    if ((listPackagedSysObjs != null) && (listPackagedSysObjs.size() > 0))
      D2WorkflowConfig.evaluateDialog(xmlWorkflowDialog, "assistance_dql", listPackagedSysObjs.get(0), true);
    // The processor fills the prepared XML with labels, with alias labels from the template when a
    // process is known, and with the collected defaults.
    DialogProcessor dialogProcessor = new DialogProcessor(context, xmlWorkflowDialog);
    dialogProcessor.setLabelsBundle(labelsBundle);
    // Get Aliases Labels From Original Workflow Template
    if (process != null)
      dialogProcessor.setDctmAliasLabelsBundle(process);
    dialogProcessor.setDefaultValues(defaultValues);
    return dialogProcessor.getDialog();
  }

  /**
   * Scans every activity of the workflow's process whose performer name equals "%" plus the alias,
   * ignoring case. It returns true when some matching activity has a finished or running work item
   * and no matching activity is without work items. For example, an alias used by one done
   * activity and one activity not yet reached stays editable. A DfException is logged, and the
   * flags gathered up to that point decide.
   */
  @SuppressWarnings("rawtypes")
  boolean isReadOnlyPerformer(IDfWorkflow workflow, String name) {
    boolean hasRunningTask = false;
    boolean hasFinishedTask = false;
    boolean hasNotStartedTask = false;
    boolean hasDynamicRunningSequence = false;
    try {
      IDfSession session = workflow.getSession();
      IDfProcess process = (IDfProcess)session.getObject(workflow.getProcessId());
      for (int i = 0; i < process.getActivityCount(); i++) {
        IDfActivity activity = (IDfActivity)session.getObject(process.getActivityDefId(i));
        if ((activity.getPerformerName() != null) && (activity.getPerformerName().equalsIgnoreCase("%" + name))) {
          List workitems = D2WorkflowUtils.getWorkitems(workflow, activity);
          if (workitems.size() > 0) {
            for (int j = 0; j < workitems.size(); j++) {
              ID2Workitem workitem = D2Workitem.getInstance((IDfWorkitem)workitems.get(j));
              // A pseudo work item counts as finished when its master has reached the finished
              // state or when it has no master. An unfinished master sets no flag.
              if (workitem.isPseudo()) {
                ID2Workitem masterWorkitem = workitem.getMasterWorkitem();
                if (masterWorkitem != null) {
                  // Runtime states at or above the finished state count as done.
                  if (masterWorkitem.getWorkitem().getRuntimeState() >= DfQueueItemEx.getRuntimeState("finished"))
                    hasFinishedTask = true;
                } else
                  hasFinishedTask = true;

              } else if (workitem.isDynamicSequential()) {
                // For dynamic sequential items, a finished item sets hasFinishedTask only if no
                // unfinished item of a sequence came earlier in the list. An unfinished one clears
                // the flag without setting hasRunningTask, so the order of the work items affects
                // the result.
                if (workitem.getWorkitem().getRuntimeState() >= DfQueueItemEx.getRuntimeState("finished")) {
                  if (!hasDynamicRunningSequence)
                    hasFinishedTask = true;
                  else
                    hasFinishedTask = false;
                } else {
                  hasDynamicRunningSequence = true;
                  hasFinishedTask = false;
                }
              } else if (workitem.getWorkitem().getRuntimeState() >= DfQueueItemEx.getRuntimeState("finished"))
                hasFinishedTask = true;
              else {
                hasRunningTask = true;
              }
            }
          } else
            hasNotStartedTask = true;
        }
      }
    } catch (DfException e) {
      LOG.error("{}", e);
    }
    if (((hasFinishedTask) || (hasRunningTask)) && (hasNotStartedTask == false))
      return true;

    return false;
  }

  /**
   * Submission is delegated entirely to UpdatePerformer with the same context.
   */
  public XmlNode validDialog(D2fsContext context) throws Exception {
    return new UpdatePerformer().process(context);
  }
}
