/*
 * Builds the dictionary export dialog and acknowledges its validation. On build, the value_number
 * request parameter becomes the field default for the shared dialog builder, and a true
 * IsABigDictionary flag makes the dialog 350 high. On validation it returns a success root that
 * echoes the pressed button's id.
 */
package com.emc.d2fs.dctm.dialogs.dictionary;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ExportDictionaryDialog extends AbstractDialog implements ID2Dialog {

  /** Name of the net parameter for the mode. */
  public static final String PARAM_MODE = "mode";

  @Override
  public XmlNode buildDialog(final D2fsContext context, final List<Attribute> attributes) throws Exception {
    Map<String, Object> defaultValues = new HashMap<>();
    defaultValues.put("value_number", context.getParameterParser().getStringParameter("value_number"));
    XmlNode result = super.buildDialog(context, defaultValues);

    context.getParameterParser();
    // The flag defaults to false when absent, so the height set by the base builder is only
    // overridden when the caller asks for it.
    boolean isSaveDictionary = context.getParameterParser().getBooleanParameter("IsABigDictionary", false);
    if (isSaveDictionary) {
      result.setAttribute("height", 350);
    }

    return result;
  }

  @Override
  public XmlNode validDialog(final D2fsContext context) throws Exception {
    XmlNode result = XmlFactory.getRootSuccess();

    ParameterParser parameterParser = context.getParameterParser();
    // An empty string is used when no buttonId was sent, so the attribute is always present on the
    // success node.
    result.setAttribute("buttonId", parameterParser.getStringParameter("buttonId", ""));

    return result;
  }
}
