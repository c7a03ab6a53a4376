/*
 * Builds a dialog whose only seeded default value is the request's "is_public" parameter, and on
 * submission hands the whole context to CreateSearchCategory, whose result becomes the response.
 */
package com.emc.d2fs.dctm.dialogs.search;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.search.CreateSearchCategory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryCategoryDialog extends AbstractDialog implements ID2Dialog {

	/**
	 * The incoming attribute list is ignored, and only the one-entry default-value map reaches the
	 * parent builder.
	 */
	@Override
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception {
		Map<String, Object> defaultValues = new HashMap<String, Object>();
		defaultValues.put("is_public", context.getParameterParser().getStringParameter("is_public"));
		return super.buildDialog(context, defaultValues);
	}

	@Override
	public XmlNode validDialog(D2fsContext context) throws Exception {
		return new CreateSearchCategory().process(context);
	}

}
