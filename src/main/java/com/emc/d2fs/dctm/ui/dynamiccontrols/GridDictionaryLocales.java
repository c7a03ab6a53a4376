/*
 * Builds the locale translation grid for a dictionary: one row per dictionary value, with an
 * enabled checkbox, a read-only key and one text cell per locale. Locale columns are labelled in
 * the session's language. Data comes either from an archive's XML parser or from a live
 * dictionary. The archive branch returns early, so only one source fills the grid, and in both
 * paths the header is finished before content rows are appended.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.dictionary.D2DictionaryXmlParser;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Locale;
import java.util.Map;

public final class GridDictionaryLocales implements IDynamicControls {
	public XmlNode getXmlControls(D2fsContext context,
			MultiResourceBundle labelsBundle, Map attributes) throws Exception {
		XmlNode result = new XmlNode();
		// Used only to render the locale column labels in the user's language.
		Locale locale = context.getSessionLocale();

		// get objects
		ID2Dictionary dictionary = null;
		D2DictionaryXmlParser xmlParser = null;
		boolean isArchive = false;
		IDfPersistentObject pObj = context.getFirstObject();
		if (pObj instanceof ID2DictionaryArchive){
			ID2DictionaryArchive archive = (ID2DictionaryArchive)pObj;
			xmlParser = archive.getXmlParser();
			isArchive = true;
		} else {
			dictionary = (ID2Dictionary)pObj;
		}

		//grid
		XmlNode xmlGrid = result.appendChildNode("grid");
		xmlGrid.setAttribute("id", "gridLocales");
		xmlGrid.setAttribute("grid_height", "150");
		xmlGrid.setAttribute("row_based", true);
		// can_order is set to false only when the active source is not in manual order; otherwise
		// it stays unset.
		if ((!isArchive && !dictionary.isManualOrder()) || (isArchive && !xmlParser.isManualOrder())) {
			xmlGrid.setAttribute("can_order", false);
		}

		// columns
		XmlNode xmlHeader = xmlGrid.appendChildNode("header");
		XmlNode xmlColEnabled = xmlHeader.appendChildNode("col");
		xmlColEnabled.setAttribute("id", "enabled");
		xmlColEnabled.setAttribute("type", "boolean");
		xmlColEnabled.setAttribute("label", "");
		xmlColEnabled.setAttribute("default", true);
		xmlColEnabled.setAttribute("cell_width", "40");

		XmlNode xmlColName = xmlHeader.appendChildNode("col");
		xmlColName.setAttribute("id", "key");
		xmlColName.setAttribute("type", "text");
		xmlColName.setAttribute("label", labelsBundle.getString("key"));
		xmlColName.setAttribute("no_empty_cell", true);
		xmlColName.setAttribute("no_duplicate_cell", true);

		if (isArchive) {
			for (XmlNode node : xmlParser.getLocalesNodes()) {
				XmlNode xmlCol = xmlHeader.appendChildNode("col");
				String name = node.getStringAttribute("name");
				xmlCol.setAttribute("id", name);
				xmlCol.setAttribute("type", "text");
				// The column id keeps the raw locale name while the label shows its display
				// language. For example, a node named "fr" under an English session locale is
				// labelled "French".
				xmlCol.setAttribute("label", new Locale(name).getDisplayLanguage(locale));
			}

			//content
			XmlNode xmlContent = xmlGrid.appendChildNode("content");
			for (XmlNode tmpChildNode : xmlParser.getValuesNodes()) {

				XmlNode xmlRow = xmlContent.appendChildNode("row");

				XmlNode xmlCellEnabled = xmlRow.appendChildNode("cell");
				// A value node without is_enabled shows as disabled, because the attribute
				// defaults to false.
				xmlCellEnabled.setAttribute("value", tmpChildNode.getBooleanAttribute("is_enabled", false));

				XmlNode xmlCellName = xmlRow.appendChildNode("cell");
				xmlCellName.setAttribute("value", tmpChildNode.getStringAttribute("object_name"));
				xmlCellName.setAttribute("readonly", true);

				for (int indexValue = 0; indexValue < tmpChildNode.getChildNodeCount(); indexValue++) {
					XmlNode childNode = tmpChildNode.getChildNode(indexValue);
					// Only children named locale produce cells, in document order. A node with
					// fewer of them than there are locale columns yields a shorter row.
					if ("locale".equals(childNode.getName())) {
						XmlNode xmlCell = xmlRow.appendChildNode("cell");
						xmlCell.setAttribute("value", childNode.getStringAttribute("value"));
					}
				}
			}
			return result;
		}
		// localeCount fixes the number of columns and also bounds the per-row loop below, so every
		// row gets exactly localeCount translation cells.
		int localeCount = dictionary.getLocaleCount();
		for (int i = 0; i < localeCount; i++) {
			String localeName = dictionary.getLocaleName(i);
			XmlNode xmlCol = xmlHeader.appendChildNode("col");
			xmlCol.setAttribute("id", localeName);
			xmlCol.setAttribute("type", "text");
			xmlCol.setAttribute("label", new Locale(localeName).getDisplayLanguage(locale));
		}

		// content
		XmlNode xmlContent = xmlGrid.appendChildNode("content");
		IDfCollection col = null;
		try {
			col = dictionary.getCollectionValuesEx();
			while (col.next()) {
				XmlNode xmlRow = xmlContent.appendChildNode("row");

				XmlNode xmlCellEnabled = xmlRow.appendChildNode("cell");
				xmlCellEnabled.setAttribute("value", col.getBoolean("is_enabled"));

				XmlNode xmlCellName = xmlRow.appendChildNode("cell");
				xmlCellName.setAttribute("value", col.getString("object_name"));
				xmlCellName.setAttribute("readonly", true);

				for (int i = 0; i < localeCount; i++) {
					XmlNode xmlCell = xmlRow.appendChildNode("cell");
					// Missing translations are padded with empty strings. For example, with 3
					// locales and 1 stored locale_value, the last two cells are "". Entries beyond
					// localeCount are not shown.
					if (i < col.getValueCount("locale_value")) {
						xmlCell.setAttribute("value", col.getRepeatingString("locale_value", i));
					} else {
						xmlCell.setAttribute("value", "");
					}
				}
			}
		} finally {
			if (col != null) {
				// Runs even if building a row throws, so the collection is always released.
				col.close();
			}
		}
		return result;
	}
}
