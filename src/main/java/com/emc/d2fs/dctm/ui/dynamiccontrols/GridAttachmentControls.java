/*
 * Builds a grid from the attachment names passed in the request parameter attachment_names, giving
 * each a selection checkbox, a format icon and a format combo. An attachment's format is looked up
 * by its extension in the map from D2Util.getFormats. The checkbox starts ticked unless that
 * format, or "unknown" when nothing matched, is in the mail attachment configuration's excluded
 * list. getListFormat supplies the combo's options from the repository's visible dm_format rows
 * and marks the user's default formats.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.mailattachment.D2MailAttachmentConfig;
import com.emc.d2.api.config.mailattachment.ID2MailAttachmentConfig;
import com.emc.d2.api.utils.D2Util;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class GridAttachmentControls implements IDynamicControls {

	public XmlNode getXmlControls(D2fsContext context, MultiResourceBundle labelsBundle, Map attributes) throws Exception {

		IDfSession session = context.getSession();
		List<String> attachmentList = context.getParameterParser().getListParameter("attachment_names");
		ID2MailAttachmentConfig config = D2MailAttachmentConfig.getInstance(session);
		// Stays null when there is no mail attachment config, and then every row starts selected.
		List<String> excludes = null;
		if (config != null) {
			excludes = config.getExcludedFormats();
		}

		XmlNode result = new XmlNode();

		// grid
		XmlNode xmlGrid = result.appendChildNode("grid");
		xmlGrid.setAttribute("id", "gridAttachmentFiles");
		xmlGrid.setAttribute("grid_height", "150");
		xmlGrid.setAttribute("can_order", false);
		xmlGrid.setAttribute("fixedrows", true);

		// columns
		XmlNode xmlHeader = xmlGrid.appendChildNode("header");
		XmlNode xmlColEnabled = xmlHeader.appendChildNode("col");
		xmlColEnabled.setAttribute("type", "boolean");
		xmlColEnabled.setAttribute("id", "attachment_selected");
		xmlColEnabled.setAttribute("label", labelsBundle.getString("attachment_selected"));
		xmlColEnabled.setAttribute("cell_width", "30");
		
		XmlNode xmlColName = xmlHeader.appendChildNode("col");
		xmlColName.setAttribute("type", "icon");
		xmlColName.setAttribute("id", "attachment_name");
		xmlColName.setAttribute("label", labelsBundle.getString("attachment_name"));
		xmlColName.setAttribute("cell_width", "200");
		
		XmlNode xmlColType = xmlHeader.appendChildNode("col");
		xmlColType.setAttribute("type", "combo");
		xmlColType.setAttribute("id", "attachment_type");
		xmlColType.setAttribute("label", labelsBundle.getString("attachment_type"));
		xmlColType.setAttribute("reinit_enabled", true);
		xmlColType.setAttribute("empty_option", false);
		xmlColType.setAttribute("cell_width", "180");
		
		// The options hang on the header column only; each row's type cell carries just the chosen
		// format name.
		xmlColType.appendXmlNode(getListFormat(context));

		// content
		XmlNode xmlContent = xmlGrid.appendChildNode("content");
		Map formats = D2Util.getFormats(session);
		for (String attachment : attachmentList) {
			String extension = null;
			if (attachment.indexOf(".") != -1) {
				// The extension is the text after the last dot, so "report.final.PDF" gives "PDF",
				// which is lowercased for the lookup. A name with no dot keeps extension null, and
				// the row falls back to "unknown".
				extension = attachment.substring(attachment.lastIndexOf(".") + 1);
			}
			String format = extension != null && formats != null && formats.containsKey(extension.toLowerCase()) ? (String) formats.get(extension.toLowerCase()) : null;
			// Files ending in .msg, in any letter case, get no row at all; the format looked up
			// for them above is discarded.
			if (extension != null && extension.equalsIgnoreCase("msg")) {
				continue;
			}
			XmlNode xmlRow = xmlContent.appendChildNode("row");
			XmlNode xmlCellEnabled = xmlRow.appendChildNode("cell");
			// Example: with excludes ["zip"], a zip attachment starts unticked and a pdf one
			// ticked. One with no matched format is ticked unless "unknown" itself is excluded.
			xmlCellEnabled.setAttribute("value", excludes == null || (format != null ? !excludes.contains(format) : !excludes.contains("unknown")));
			
			XmlNode xmlCellName = xmlRow.appendChildNode("cell");
			xmlCellName.setAttribute("icon", format != null ? format : "unknown");
			xmlCellName.setAttribute("label", attachment);
			xmlCellName.setAttribute("value", attachment);
			XmlNode xmlCellType = xmlRow.appendChildNode("cell");
			xmlCellType.setAttribute("value", format != null ? format : "unknown");

		}
		return result;

	}
	

	/**
	 * Builds the list of visible formats used as options of the type combo.
	 */
	private XmlNode getListFormat(D2fsContext context) throws DfException, D2fsException {

		XmlNode result = new XmlNode();
		IDfSession session = context.getSession();
		Set<String> setDefaultFormats = context.getPreferences().getDefaultFormats();

		// creating option objects
		String dql = "select upper(description), name, description, dos_extension from dm_format where is_hidden = false order by 1";
		// Ordering by the uppercased description sorts labels regardless of case. The finally
		// block closes the collection even when reading fails.
		IDfQuery query = new DfQuery();
		IDfCollection col = null;
		try {
			query.setDQL(dql);
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			while (col.next()) {
				String key = col.getString("name");
				String label = col.getString("description");
				String dosExtension = col.getString("dos_extension");
				XmlNode option = new XmlOptionEx(key, label, false);
				option.setAttribute("dos_extension", dosExtension);
				// Only options whose format name is among the user's default formats get
				// default_format; the others carry no such attribute.
				if (setDefaultFormats.contains(key)) {
					option.setAttribute("default_format", true);
				}
				result.appendXmlNode(option);
			}
			return result;
		} finally {
			if (col != null) {
				col.close();
			}
		}
	}

}
