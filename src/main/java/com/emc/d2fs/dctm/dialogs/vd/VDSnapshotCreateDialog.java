/*
 * Validates the snapshot creation dialog by creating a virtual document snapshot from the
 * request's id and title, then asking the client to refresh.
 */
package com.emc.d2fs.dctm.dialogs.vd;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.vd.D2VDSnapshotService;

public class VDSnapshotCreateDialog extends AbstractDialog implements ID2Dialog {
	
	public XmlNode validDialog(D2fsContext context) throws Exception {
		XmlNode root = super.validDialog(context);
	
		ParameterParser pp = context.getParameterParser();
		String id = pp.getStringParameter("id");
		// An absent id parameter falls back to the first object id carried by the context.
		if (id == null)
			id = context.getFirstId().getId();
		String title = pp.getStringParameter("title", "");
		// Escaped \n sequences in the title are replaced with spaces.
		title = title.replaceAll("\\\\n", " ");
		// If snapshot creation throws, the exception propagates and no refresh attribute is
		// returned.
		new D2VDSnapshotService().createVDSnapshot(context, id, title);
		root.setAttribute("refresh", true);
		return root;
	}
}
