/*
 * Builds the save-version dialog for a dictionary named by the object_name request parameter. It
 * looks up that dictionary's archive in the current session. If an archive exists, the version
 * label field is filled with its labels except CURRENT, and is_new is set to false. Otherwise the
 * field shows the localized not_versioned text and is_new is true. The archive, which may be null,
 * is then passed with these defaults, the dialog XML file and the label bundle to the shared base
 * builder.
 */
package com.emc.d2fs.dctm.dialogs.dictionary;

import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.dictionary.D2DictionaryArchive;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays the save version dictionary dialog.
 */
public final class SaveVersionDictionaryDialog extends AbstractDialog implements ID2Dialog {

  /** The separator. */
  private static final String VERSION_SEPARATOR = " ";

  @Override
  public XmlNode buildDialog(final D2fsContext context, final List<Attribute> attributes) throws Exception {
    XmlNode result = XmlFactory.getRootDialog();
    Map<String, Object> defaultValues = new HashMap<>();
    MultiResourceBundle bundle = context.getDialogBundle();

    ParameterParser parameterParser = context.getParameterParser();
    String objectName = parameterParser.getStringParameter(DfDocbaseConstants.OBJECT_NAME);
    ID2DictionaryArchive d2dDictionaryArchive = null;
    // Without an object_name no lookup happens and no defaults are set, so the base builder
    // receives a null archive and an empty map.
    if (objectName != null) {
      defaultValues.put(DfDocbaseConstants.OBJECT_NAME, objectName);
      d2dDictionaryArchive = D2DictionaryArchive.getInstanceByDictionaryName(context.getSession(), objectName);
      if (d2dDictionaryArchive != null) {
        d2dDictionaryArchive.setObjectName(objectName);
        // add version labels without 'CURRENT' in the version label field
        StringBuilder sb = new StringBuilder();
        // Each label is read by index, and CURRENT is dropped from the text the user edits.
        for (int i = 0; i < d2dDictionaryArchive.getVersionLabelCount(); i++) {
          if (!DfDocbaseConstants.CURRENT.equals(d2dDictionaryArchive.getVersionLabel(i))) {
            sb.append(d2dDictionaryArchive.getVersionLabel(i));
            // A separator follows every kept label except the one at the final index; for labels
            // CURRENT, 1.0 and draft the result is "1.0 draft".
            if (i < d2dDictionaryArchive.getVersionLabelCount() - 1) {
              sb.append(VERSION_SEPARATOR);
            }
          }
        }
        // The joined labels are stored under the version label attribute key, so the field starts
        // from the archive's existing labels.
        defaultValues.put(DfDocbaseConstants.R_VERSION_LABEL, sb.toString());
        // is_new = false because an archive already exists
        defaultValues.put("is_new", "false");
      } else {
        // not versioned yet
        defaultValues.put(DfDocbaseConstants.R_VERSION_LABEL, bundle.getString("not_versioned"));
        // is_new = true because no archive exists yet
        defaultValues.put("is_new", "true");
      }
    }

    // Layout and labels come from the context, while values come from the defaults map and from
    // the archive when one was found.
    URL dialogUrl = context.getXmlDialogFile();
    final MultiResourceBundle labelsBundle = context.getDialogBundle();
    // call the super with the object information and default values
    result = super.buildDialog(context, dialogUrl, labelsBundle, d2dDictionaryArchive, defaultValues);
    return result;
  }
}
