package com.emc.d2fs.dctm.dialogs.destroy;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.List;

public class DestroyDialog extends AbstractDialog implements ID2Dialog {

  /** Name of the parameter attach to the ok for all button. */
  public static final String PARAM_OK_FOR_ALL = "okForAll";

  public static final String OKFORALL_BUTTON_ID = "buttonOkForAll";

  @Override
  public XmlNode buildDialog(final D2fsContext context, final List<Attribute> attributes) throws Exception {
    // use the default buildDialog method from the abstract dialog
    // to prepare the Dialog Node
    final URL dialogFile = context.getXmlDialogFile();
    final MultiResourceBundle labelsBundle = context.getDialogBundle();
    // No default values are passed; the form is built from the first object in the context.
    XmlNode result = super.buildDialog(context, dialogFile, labelsBundle, context.getFirstObject(), null);

    // Only a missing parameter or the exact lowercase string "false" hides the button; any other
    // value, "FALSE" included, leaves it visible.
    final String okforallAttribute = context.getParameterParser().getStringParameter(PARAM_OK_FOR_ALL, null);
    // test if parameter okForAll is TRUE otherwise hide the ok for all button
    if (okforallAttribute == null || "false".equals(okforallAttribute)) {
      XmlNode okforallNode = result.getFirstXmlNodeByAttributeDescent("id", OKFORALL_BUTTON_ID);
      okforallNode.setAttribute("condition_visible", false);
    }

    return result;
  }

}
