package com.emc.d2fs.dctm.actions.property;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryValue;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.methods.D2RefreshCacheMethod;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Saves the dictionary dialog (AdminDictionaryDialog) to the selected dictionary, or to a new dictionary named by
 * object_name: its properties, then its values.
 * <ul>
 * <li>values: the rows of the dictionary separated by the character 166; a row is
 * <code>status¬key(¬locale¬&lt;locale&gt;¬&lt;label&gt;)*(¬alias¬&lt;alias&gt;¬&lt;value&gt;)*</code> (status: the value is
 * enabled unless it is false, 0 or F);</li>
 * <li>remove: the removed rows (of the locales and of the aliases grids) separated by the character 166, each one
 * being a row as above or only its key.</li>
 * </ul>
 * The values of a DQL dictionary are left as they are. The caches of the dictionary are refreshed after the save.
 */
public class SaveDictionary extends Save implements ID2Action
{
  public static final String PARAM_VALUES = "values";
  public static final String PARAM_REMOVE = "remove";
  public static final String ROW_SEPARATOR = "\u00a6";
  public static final String KIND_LOCALE = "locale";
  public static final String KIND_ALIAS = "alias";
  /** Value of the attribute "result" when the dictionary is versioned (a version may be saved). */
  public static final String RESULT_VERSIONED = "versioned";

  @Override
  public XmlNode executeAction(D2fsContext context) throws Exception
  {
    XmlNode result = XmlFactory.getRootSuccess();
    ParameterParser parameterParser = context.getParameterParser();
    IDfSession session = context.getSession();

    ID2Dictionary dictionary = firstSelected(context, ID2Dictionary.class);
    if (dictionary == null)
    {
      dictionary = D2Dictionary.newObject(session, requiredObjectName(context));
    }
    IDfPersistentObject object = (IDfPersistentObject) dictionary;

    // properties of the dictionary
    setProperties(context, object, object.isNew(), false);

    if (!dictionary.isDql())
    {
      // removed values
      for (String row : StringUtil.split(parameterParser.getStringParameter(PARAM_REMOVE, ""), ROW_SEPARATOR))
      {
        List<String> cells = StringUtil.split(row, SEPARATOR);
        String key = (cells.size() > 1) ? cells.get(1) : (cells.isEmpty() ? "" : cells.get(0));
        if (key.length() != 0)
        {
          ID2DictionaryValue value = dictionary.getValueByName(key);
          if (value != null)
          {
            ((IDfPersistentObject) value).destroy();
          }
        }
      }

      // added or changed values
      for (String row : StringUtil.split(parameterParser.getStringParameter(PARAM_VALUES, ""), ROW_SEPARATOR))
      {
        List<String> cells = StringUtil.split(row, SEPARATOR);
        if ((cells.size() < 2) || (cells.get(1).length() == 0))
        {
          continue;
        }
        String status = cells.get(0).trim();
        ID2DictionaryValue value = dictionary.getValueByName(cells.get(1), true);
        value.setEnabled(!("false".equalsIgnoreCase(status) || "0".equals(status) || "F".equalsIgnoreCase(status)));
        // the labels: triplets kind, locale or alias, label
        for (int i = 2; i + 2 < cells.size(); i += 3)
        {
          String kind = cells.get(i);
          if (KIND_LOCALE.equals(kind) || KIND_ALIAS.equals(kind))
          {
            value.setLabelValue(cells.get(i + 1), cells.get(i + 2));
          }
        }
      }
    }

    dictionary.save();
    context.commitTransaction();

    // refresh the caches of the dictionary
    Map<String, String> arguments = new HashMap<String, String>();
    arguments.put("-callerUrl", context.getWebAppURL());
    arguments.put("-dictionary", dictionary.getObjectName());
    D2Method.start(session, D2RefreshCacheMethod.class, arguments);

    if (dictionary.isVersioned())
    {
      result.setAttribute("result", RESULT_VERSIONED);
    }
    addResultId(result, object.getObjectId());
    return result;
  }
}
