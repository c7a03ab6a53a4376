/*
 * Offers check-in version choices for a dictionary archive named by the object_name attribute,
 * returning option nodes whose values are version kinds.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.dictionary.D2DictionaryArchive;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

public final class ListDictionaryCheckinVersions implements IJavaAssistance {
	public ListDictionaryCheckinVersions() {
	}

	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException, D2fsException {
		XmlNode result = new XmlNode();

		String objectName = (String) attributes.get("object_name");
		ID2DictionaryArchive d2dDictionaryArchive = null;
		// With no object_name the result is an empty node.
		if (objectName != null) {
			d2dDictionaryArchive = D2DictionaryArchive.getInstanceByDictionaryName(context.getSession(), objectName);
			if (d2dDictionaryArchive != null) {
				// Version kinds: 2 = same version, 1 = next minor, 0 = next major
				IDfVersionPolicy versionPolicy = d2dDictionaryArchive.getVersionPolicy();
				// Unlike an ordinary check-in, all three kinds are offered without asking the
				// policy whether it allows them, and next minor is preselected.
				result.appendXmlNode(new XmlOptionEx(2, versionPolicy.getSameLabel(), false));
				result.appendXmlNode(new XmlOptionEx(1, versionPolicy.getNextMinorLabel(), true));
				result.appendXmlNode(new XmlOptionEx(0, versionPolicy.getNextMajorLabel(), false));
			} else {
				// No archive exists yet for this name, so a single unselected option with kind -1,
				// labelled 1.0, is returned.
				result.appendXmlNode(new XmlOptionEx(-1, "1.0", false));
			}
		}

		return result;
	}
}
