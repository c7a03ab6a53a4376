/*
 * Returns one pre-checked option with value 3. Its label fills the labelLink message with the
 * first folder path of the context's parent object. When the parent is not a folder, or is null,
 * the returned node is empty.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.text.MessageFormat;
import java.util.Map;

public final class CreateUnlinkOption implements IDynamicControls
{

	/**
	 * @see com.emc.d2fs.dctm.ui.dynamiccontrols.IDynamicControls#getXmlControls(D2fsContext,
	 *      com.emc.common.java.bundles.MultiResourceBundle, Map)
	 */
	@SuppressWarnings({"unchecked"})
	public XmlNode getXmlControls(final D2fsContext context, final MultiResourceBundle labelsBundle,
			@SuppressWarnings("rawtypes") final Map attributes) throws Exception
	{
		XmlNode result = new XmlNode();

		IDfPersistentObject persistentObject = context.getParentObject();
		if (persistentObject instanceof IDfFolder)
		{
			IDfFolder contentFolder = (IDfFolder) persistentObject;

			// Only folder path index 0 is used, even when the folder has several paths.
			XmlNode option = new XmlOption("3", MessageFormat.format(labelsBundle.getString("labelLink"),
					(Object[]) new String[]{contentFolder.getFolderPath(0)}));
			option.setAttribute("checked", true);
			result.appendXmlNode(option);
		}

		return result;
	}
}
