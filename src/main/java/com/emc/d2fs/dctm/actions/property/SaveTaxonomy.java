package com.emc.d2fs.dctm.actions.property;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.taxonomy.D2Taxonomy;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.methods.D2RefreshCacheMethod;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.ui.dynamiccontrols.TreeTaxonomy;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the taxonomy dialog to the taxonomy given by "id" (or to a new taxonomy named by object_name): its
 * properties (object_name, level_name: the dictionaries of the levels ...) and, when given, its tree of values: the
 * parameter "nodes-list" (the name of the tree in the TreeTaxonomy control), an XML tree of values as the control
 * shows it (its "data" wrapper being optional). The caches of the taxonomy are refreshed after the save.
 */
public class SaveTaxonomy extends Save implements ID2Action
{
  /** The tree of values. */
  public static final String PARAM_TREE = TreeTaxonomy.NODE_NODES_LIST;
  /** Value of the attribute "result" when the taxonomy is versioned (a version may be saved). */
  public static final String RESULT_VERSIONED = "versioned";

  @Override
  public XmlNode executeAction(D2fsContext context) throws Exception
  {
    XmlNode result = XmlFactory.getRootSuccess();
    ParameterParser parameterParser = context.getParameterParser();
    IDfSession session = context.getSession();

    ID2Taxonomy taxonomy = firstSelected(context, ID2Taxonomy.class);
    if (taxonomy == null)
    {
      taxonomy = D2Taxonomy.newObject(session, requiredObjectName(context));
    }
    IDfPersistentObject object = (IDfPersistentObject) taxonomy;

    // properties of the taxonomy
    setProperties(context, object, object.isNew(), false);

    // tree of values
    String tree = parameterParser.getStringParameter(PARAM_TREE, null);
    if (!StringUtil.isNullOrEmpty(tree))
    {
      XmlNode root = XmlUtil.loadFromString(tree).getRootXmlNode();
      if (TreeTaxonomy.NODE_DATA.equals(root.getName()) && (root.getChildNodeCount() == 1))
      {
        root = root.getChildNode(0);
      }
      taxonomy.importXml(root);
    }

    taxonomy.save();
    context.commitTransaction();

    // refresh the caches of the taxonomy
    Map<String, String> arguments = new HashMap<String, String>();
    arguments.put("-callerUrl", context.getWebAppURL());
    arguments.put("-taxonomy", taxonomy.getObjectName());
    D2Method.start(session, D2RefreshCacheMethod.class, arguments);

    if (taxonomy.isVersioned())
    {
      result.setAttribute("result", RESULT_VERSIONED);
    }
    addResultId(result, object.getObjectId());
    return result;
  }
}
