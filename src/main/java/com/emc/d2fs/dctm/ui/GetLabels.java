package com.emc.d2fs.dctm.ui;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * Returns the labels of a dictionary bundle.
 */
public final class GetLabels {
	/**
	 * Retrieves the labels of the dictionary bundle identified by the primary and
	 * secondary parameters.
	 */
	public static XmlNode getLabels(D2fsContext context) throws Exception {
		XmlNode result = XmlFactory.getRootData();
		String primary = context.getParameterParser().getStringParameter(
				PARAM_PRIMARY, null);
		String secondary = context.getParameterParser().getStringParameter(
				PARAM_SECONDARY, null);
		if (primary != null) {
			MultiResourceBundle dictionary = context.getDictionaryBundle(
					primary, secondary);
			result.appendXmlNode(context.getListLabels(dictionary, null));
		}
		return result;

	}

	public static final String PARAM_PRIMARY = "primary";
	public static final String PARAM_SECONDARY = "secondary";
}
