/*
 * Applies a named ACL configuration to the first selected object when the dialog is confirmed. The
 * base validation runs first. The object is then loaded through the admin session and saved with
 * saveLock only if D2AclConfig.apply returns true.
 */
package com.emc.d2fs.dctm.dialogs.permissions;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.acl.D2AclConfig;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * This action is to perform a change of permission by applying the selected
 * ACL configuration.
 * 
 */
public class ChangePermissionsDialog extends AbstractDialog implements ID2Dialog
{
	public static final String PARAM_CONFIG_NAME = "config_name";

	@Override
	public XmlNode validDialog(D2fsContext adapter) throws Exception
	{
		XmlNode result = super.validDialog(adapter);
		String configName = adapter.getParameterParser().getStringParameter(PARAM_CONFIG_NAME);
		IDfId objectId = adapter.getFirstId();

		// The object is read through the admin session, not through the user session that
		// getSession returns.
		IDfSysObject sysObject = (IDfSysObject) adapter.getAdminSession().getObject(objectId);
		if (D2AclConfig.apply(sysObject, configName))
		{
			sysObject.saveLock();
		}

		// The base validation result is returned unchanged, whether or not the configuration was
		// applied.
		return result;
	}

}
