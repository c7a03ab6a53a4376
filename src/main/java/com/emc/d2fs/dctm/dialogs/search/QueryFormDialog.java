/*
 * Builds a search form dialog from a property page configuration. The query form config is taken
 * from a saved query form object, reached either by object id or through the "node_last_search"
 * marker, or else the context's first object is used as that config. The property page it names is
 * then rendered through DialogProcessor. Default values come from the saved query's stored
 * parameters when there are any, and otherwise from a named default-value config evaluated against
 * the page's object type. The rendered node is tagged with this class's simple name as its id and
 * with the config's object name.
 */
package com.emc.d2fs.dctm.dialogs.search;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.defaultvalue.D2DefaultValueConfig;
import com.emc.d2.api.config.defaultvalue.ID2DefaultValueConfig;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2.api.config.modules.search.ID2QueryFormConfig;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.config.search.ID2cQueryForm;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class QueryFormDialog extends AbstractDialog implements ID2Dialog {
  private static final Logger  LOG    = LoggerFactory.getLogger(QueryFormDialog.class.getName());

  /**
   * Name of the attribute on the returned dialog node that carries the chosen query form config's
   * object name.
   */
  public static String CONFIG = "config";

  @Override
  public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception {
    IDfSession session = context.getSession();
    IDfPersistentObject perObject = context.getFirstObject();
    IDfId queryId = context.getFirstId();
    ID2QueryFormConfig queryFormConfig = null;
    Map<String, Object> parameters = null;
    IDfPersistentObject perObj = null;
    // The first id is either a real object id or the literal "node_last_search" marker. Any other
    // value leaves perObj null, so the fallback config below is used.
    if (queryId.isObjectId())
      perObj = session.getObject(queryId);
    else if (queryId.toString().equals("node_last_search")) {
      ID2cQueryCommon queryCommon = D2cQuery.getLastSearch(session);
      perObj = session.getObject(queryCommon.getObjectId());
    }
    // Only a saved query form supplies both stored parameters and the name of the config it came
    // from. Other objects leave parameters null and queryFormConfig unset.
    if (perObj instanceof ID2cQueryForm) {
      parameters = ((ID2cQueryForm) perObj).getQueryParameters();
      queryFormConfig = (ID2QueryFormConfig) session.getObjectByQualification("d2_queryform_config where object_name='" + StringUtil.escapeQuote(((ID2cQueryForm) perObj).getConfigName()) + "'");
    }
    // Without a saved query form, the context's first object is itself expected to be the query
    // form config.
    if (queryFormConfig == null) queryFormConfig = (ID2QueryFormConfig) perObject;
    String propertyName = queryFormConfig.getPropertyPage();
    ID2PropertyConfig propertyConfig = D2PropertyConfig.getInstanceByName(session, propertyName);
    XmlNode xmlConfigDialog = propertyConfig.getXmlContent();
    // Tags the page XML with the property config name before the processor renders it.
    xmlConfigDialog.setAttribute("d2_property_config", propertyName);
    DialogProcessor dialogProcessor = new DialogProcessor(context, xmlConfigDialog);
    dialogProcessor.setLabelsBundle(context.getDialogBundle());
    String objectType = propertyConfig.getForType();
    // Attribute labels are resolved against the type the property page is declared for, not
    // against the selected object's type.
    dialogProcessor.setDctmLabelsBundle(objectType);
    // Stored query parameters take precedence, and the default-value config is consulted only when
    // there are none.
    if (parameters != null) {
      dialogProcessor.setDefaultValues(parameters);
    } else {
      String defaultValueConfigName = queryFormConfig.getDefaultValue();
      if (defaultValueConfigName != null && !defaultValueConfigName.equals("")) {
        try {
          ID2DefaultValueConfig defaultValueConfig = D2DefaultValueConfig.getInstanceByName(session, defaultValueConfigName);
          IDfType type = session.getType(objectType);
          Map defaultValues = new HashMap();
          // The object type is always seeded, even when the config yields no usable attribute
          // values.
          defaultValues.put(DfDocbaseConstants.R_OBJECT_TYPE, objectType);
          Map values = defaultValueConfig.getDefaultValues();
          Iterator iterator = values.entrySet().iterator();
          while (iterator.hasNext()) {
            Map.Entry e = (Map.Entry)iterator.next();
            String attrName = (String)e.getKey();
            String attrValue = (String)e.getValue();
            // Config keys that are not attributes of the type (index -1) are skipped without any
            // message.
            if (type.findTypeAttrIndex(attrName) != -1) {
              List tmpValues = D2DefaultValueConfig.evalDefaultValue(session, null, type, attrName, attrValue);
              // A null evaluation means the attribute gets no default at all.
              if (tmpValues != null) {
                // Repeating non-time attributes keep the whole evaluated list. Single attributes
                // and every time attribute keep only the first element, so a repeating time
                // attribute evaluated to [t1, t2] ends up with t1 alone.
                if ((DfTypeUtil.isTypeAttrRepeating(type, attrName)) && (type.getTypeAttrDataType(attrName) != IDfType.DF_TIME))
                  defaultValues.put(attrName, tmpValues);
                else {
                  // Time defaults arrive as strings and are converted in place with the session
                  // locale before the first element is stored.
                  if (type.getTypeAttrDataType(attrName) == IDfType.DF_TIME) {
                    String tmpValue = (String)tmpValues.get(0);
                    tmpValues.set(0, DfUtilEx.getDfTime(tmpValue, DfSessionUtil.getLocale(session)));
                  }
                  defaultValues.put(attrName, tmpValues.get(0));
                }
              }
              
            }
            
          }
          
          dialogProcessor.setDefaultValues(defaultValues);
        } catch (C6ObjectNotFoundByNameException e) {
          LOG.debug("Object not found : {}", e.getMessage());
        }
      }
    }
    XmlNode result = dialogProcessor.getDialog();
    LOG.debug("Result : {}", result);
    // Set after rendering, so this id replaces any id the processor produced.
    result.setAttribute("id", QueryFormDialog.class.getSimpleName());
    result.setAttribute(CONFIG, queryFormConfig.getObjectName());
    return result;
  }
}
