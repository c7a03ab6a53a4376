/*
 * Lists every workflow config, ordered by object name, as XML options. Each option uses the
 * config's label in the session locale, falling back to the object name. When the context's first
 * object is a delegation, the workflows it already selects are marked selected. The query result
 * collection is closed on every path.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.ID2cDelegation;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.List;
import java.util.Map;

/**
 * List workflows options.
 */
public class ListWorkflowsLabels implements IJavaAssistance {

  /** {@inheritDoc} */
  public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException, D2fsException {
    XmlNode result = new XmlNode();
    IDfSession session = context.getSession();

    // The first object must be a delegation or null; any other type fails this cast. With null, no
    // option is marked selected.
    ID2cDelegation delegation = (ID2cDelegation) context.getFirstObject();
    List<String> workflows = null;
    if (delegation != null) {
      workflows = delegation.getSelectedWorkflowsList();
    }

    // The query is a fixed string with no parameters, so all workflow configs are listed
    // regardless of the context object.
    StringBuffer dql = new StringBuffer(128);
    dql.append("select object_name from d2_workflow_config order by object_name");

    IDfQuery query = new DfQuery();
    IDfCollection col = null;

    try {
      query.setDQL(dql.toString());
      col = query.execute(session, IDfQuery.DF_READ_QUERY);
      while (col.next()) {
        String objectName = col.getString("object_name");
        ID2WorkflowConfig workflowConfig = D2WorkflowConfig.getInstanceByName(session, objectName);
        // The locale comes from the session, not from labelsBundle.
        String workflowLabel = workflowConfig.getLabel(DfSessionUtil.getLocale(session));
        if ((workflowLabel == null) || (workflowLabel.length() == 0)) {
          workflowLabel = objectName;
        }

        boolean selected = false;
        if ((workflows != null) && workflows.contains(objectName)) {
          selected = true;
        }

        XmlOptionEx xmlOption = new XmlOptionEx(objectName, workflowLabel, selected);
        result.appendXmlNode(xmlOption);
      }
    } finally {
      if (col != null) {
        col.close();
      }
    }
    return result;
  }

}
