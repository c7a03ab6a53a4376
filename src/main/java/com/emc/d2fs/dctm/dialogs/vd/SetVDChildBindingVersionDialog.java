/*
 * Validates the virtual document child binding dialog by copying the version chosen in the
 * cmbVersions field onto the base validation result as its bindingVersion attribute.
 */
package com.emc.d2fs.dctm.dialogs.vd;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

public class SetVDChildBindingVersionDialog extends AbstractDialog implements ID2Dialog {

	
	public XmlNode validDialog(D2fsContext context) throws Exception {
		XmlNode root = super.validDialog(context);

		ParameterParser pp = context.getParameterParser();
		// A missing selection passes null to setAttribute.
		String bindingVersion = pp.getStringParameter("cmbVersions", null);
		root.setAttribute("bindingVersion", bindingVersion);

		return root;
	}

}
