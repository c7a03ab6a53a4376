/*
 * Builds a task property page from a named property configuration and saves the submitted values
 * through SaveTaskPropertyPage. buildDialog loads the configuration XML and adds a hidden
 * queue_item_id field. It then resolves the queue item's work item, workflow and tracker to choose
 * defaults: either the first packaged object itself, or that object's properties overlaid with the
 * tracker's stored input properties. The rendered dialog gets a fixed id and, when requested, a
 * title prefix.
 */
package com.emc.d2fs.dctm.dialogs.d2workflows;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2.api.utils.D2PropertyUtil;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.workflow.SaveTaskPropertyPage;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TaskPropertyPageDialog extends AbstractDialog implements ID2Dialog {
  private static final Logger LOG = LoggerFactory.getLogger(TaskPropertyPageDialog.class);
  /**
   * Request parameter naming the property configuration to load; without it the dialog returns a
   * failure root.
   */
  public static final String PARAM_PROPERTY_PAGE = "property_page";
  /**
   * Id of the hidden field that carries the task's queue item id into the submitted values.
   */
  public static final String QUEUE_ITEM_ID = "queue_item_id";
  private static final String TASK_NAME = "task_name";

  @SuppressWarnings("unchecked")
  public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception {
    IDfSession session = context.getSession();
    ParameterParser parameterParser = context.getParameterParser();
    String sPropertyPageName = parameterParser.getStringParameter(PARAM_PROPERTY_PAGE, null);
    if (sPropertyPageName == null)
      return XmlFactory.getRootFailure();

    ID2PropertyConfig propertyConfig = D2PropertyConfig.getInstanceByName(session, sPropertyPageName);
    XmlNode xmlConfigDialog = propertyConfig.getXmlContent();
    xmlConfigDialog.setAttribute("d2_property_config", sPropertyPageName);
    XmlNode xmlContent = xmlConfigDialog.getFirstXmlNode("content");
    // The field is added with condition_visible and returned set to false, and it gets its value
    // from the queue item id default below.
    XmlNode xmlText = xmlContent.appendChildNode("text");
    xmlText.setAttribute("id", QUEUE_ITEM_ID);
    xmlText.setAttribute("condition_visible", false);
    xmlText.setAttribute("returned", false);
    DialogProcessor dialogProcessor = new DialogProcessor(context, xmlConfigDialog);
    dialogProcessor.setLabelsBundle(context.getDialogBundle());
    String objectType = propertyConfig.getForType();
    // Attribute labels are taken from the object type that the configuration targets.
    dialogProcessor.setDctmLabelsBundle(objectType);
    Map<String, Object> defaultValues = new HashMap<>();
    // The first context object is cast directly, so it must be a queue item.
    IDfQueueItem queueItem = (IDfQueueItem)context.getFirstObject();
    defaultValues.put(QUEUE_ITEM_ID, queueItem.getObjectId().getId());
    defaultValues.put(TASK_NAME, queueItem.getTaskSubject());
    ID2Workitem workItem = D2Workitem.getInstance(queueItem);
    IDfWorkflow workflow = (IDfWorkflow)session.getObject(workItem.getWorkflowId());
    ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
    List listPackagedSysObjs = workItem.getPackagedSysObjects();
    IDfPersistentObject perObject = null;
    if ((listPackagedSysObjs != null) && (listPackagedSysObjs.size() > 0)) {
      perObject = (IDfPersistentObject)listPackagedSysObjs.get(0);
    }
    XmlNode xmlProperty = tracker.getXmlInputProperties();
    // With no stored input properties, the processor reads values straight from the first packaged
    // object. Otherwise the object's property values go in first, and the tracker's XML properties
    // go in after them, with universal dates formatted for the session locale. Same-named keys,
    // including queue_item_id or task_name, are therefore overridden.
    if ((xmlProperty == null) || (xmlProperty.getChildNodeCount() == 0)) {
      if (perObject != null) {
        dialogProcessor.setObject(perObject);
      }

    } else {
      if (perObject != null) {
        defaultValues.putAll(DfObjectUtil.getPropertiesValue(perObject));
      }
      Map<String, Object> propertiesXmlValues = D2PropertyUtil.extractXmlProperties(xmlProperty, true);
      propertiesXmlValues = D2PropertyUtil.formatUniversalDateEntries(propertiesXmlValues, DfSessionUtil.getLocale(session));
      defaultValues.putAll(propertiesXmlValues);
    }
    dialogProcessor.setDefaultValues(defaultValues);
    XmlNode result = dialogProcessor.getDialog();
    LOG.debug("Result : {}", result);
    // After rendering, the id is replaced with the simple class name.
    result.setAttribute("id", TaskPropertyPageDialog.class.getSimpleName());
    // A non-empty dialog_title_prefix turns the label "Properties" with prefix "Review" into
    // "Review - Properties".
    String dialogTitlePrefix = parameterParser.getStringParameter("dialog_title_prefix", "");
    if (!StringUtil.isNullOrEmpty(dialogTitlePrefix)) {
      result.setAttribute("label", dialogTitlePrefix + " - " + result.getAttribute("label"));
    }
    return result;
  }

  /**
   * Submission is delegated entirely to SaveTaskPropertyPage with the same context.
   */
  public XmlNode validDialog(D2fsContext context) throws Exception {
    return new SaveTaskPropertyPage().process(context);
  }
}
