/*
 * Builds a read-only two-column grid that pairs each locale listed in the repository's docbase
 * config with the dictionary's label for that locale. The object taken from the context is either
 * a dictionary archive, read through its XML parser, or a live dictionary object. The flag chosen
 * at the start decides which of the two answers every later lookup. Rows follow the order of the
 * dd_locales values, one row per value.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.LocaleUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.dictionary.D2DictionaryXmlParser;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class DictionaryLabelsInput implements IDynamicControls {
	public XmlNode getXmlControls(D2fsContext context,
			MultiResourceBundle labelsBundle, Map attributes) throws Exception {
		XmlNode result = new XmlNode();

		//get objects
		ID2Dictionary dictionary = null;
		D2DictionaryXmlParser xmlParser = null;
		// Exactly one of dictionary and xmlParser is set. isArchive records which one, so later
		// branches only call the one that is set.
		boolean isArchive = false;
		IDfPersistentObject pObj = context.getFirstObject();
		if (pObj instanceof ID2DictionaryArchive){
			ID2DictionaryArchive archive = (ID2DictionaryArchive)pObj;
			xmlParser = archive.getXmlParser();
			isArchive = true;
		} else {
			dictionary = (ID2Dictionary)pObj;
		}

		// grid
		XmlNode xmlGrid = result.appendChildNode("grid");
		xmlGrid.setAttribute("id", "gridLabels");
		xmlGrid.setAttribute("grid_height", "125");
		xmlGrid.setAttribute("condition_enabled", false);
		// Row reordering is switched off unless the active source reports manual order; under
		// manual order can_order is simply left unset.
		if ((!isArchive && !dictionary.isManualOrder()) || (isArchive && !xmlParser.isManualOrder())) {
			xmlGrid.setAttribute("can_order", false);
		}

		//columns
		XmlNode xmlHeader = xmlGrid.appendChildNode("header");
		XmlNode xmlCol;
		xmlCol = xmlHeader.appendChildNode("col");
		xmlCol.setAttribute("id", "language");
		xmlCol.setAttribute("type", "text");
		xmlCol.setAttribute("label", labelsBundle.getString("language"));

		xmlCol = xmlHeader.appendChildNode("col");
		xmlCol.setAttribute("id", "label");
		xmlCol.setAttribute("type", "text");
		xmlCol.setAttribute("label", labelsBundle.getString("label"));

		//content
		XmlNode xmlContent = xmlGrid.appendChildNode("content");
		IDfTypedObject docbaseConfig = context.getSession().getDocbaseConfig();
		int count = docbaseConfig.getValueCount("dd_locales");
		for (int i = 0; i < count; i++) {
			String strLocale = docbaseConfig.getRepeatingString("dd_locales", i);
			String value;
			if (isArchive) {
				// The archive is asked with the raw locale string, while the live dictionary gets
				// a Locale built from that string by LocaleUtil.
				value = xmlParser.getLabel(strLocale);
			} else {
				value = dictionary.getLabelValue(LocaleUtil.getLocale(strLocale));
			}

			XmlNode xmlRow = xmlContent.appendChildNode("row");

			XmlNode xmlCell = xmlRow.appendChildNode("cell");
			xmlCell.setAttribute("value", strLocale);
			xmlCell.setAttribute("readonly", true);

			xmlCell = xmlRow.appendChildNode("cell");
			xmlCell.setAttribute("value", value);
			xmlCell.setAttribute("readonly", true);
		}
		return result;
	}
}
