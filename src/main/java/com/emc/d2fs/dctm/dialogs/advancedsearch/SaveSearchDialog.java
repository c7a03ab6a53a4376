/*
 * Builds the save-search dialog straight from the context's dialog file and label bundle, skipping
 * the base class helpers. It prefills search_name from the request parameter of the same name, or
 * an empty string when that parameter is absent. No object and no object type labels are set.
 */
package com.emc.d2fs.dctm.dialogs.advancedsearch;

import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveSearchDialog extends AbstractDialog implements ID2Dialog {

	@Override
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception {
		XmlNode result = null;
		XmlNode configDialog = XmlUtil.loadFromURL(context.getXmlDialogFile()).getRootXmlNode();
		DialogProcessor dialogProcessor = new DialogProcessor(context, configDialog);
		dialogProcessor.setLabelsBundle(context.getDialogBundle());
		Map<String, String> defaultValues = new HashMap<String, String>();
		defaultValues.put("search_name", context.getParameterParser().getStringParameter("search_name", ""));
		dialogProcessor.setDefaultValues(defaultValues);
		result = dialogProcessor.getDialog();
		return result;
	}
}
