/*
 * Builds a read-only permissions view of the first selected object from its ACL. The object's
 * permit becomes a label from the dialog bundle, and the ACL's extended permits become lower-case
 * text. These values, with the object name and the immutable and frozen flags, go into the base
 * dialog builder as default values. The dialog is then marked change_permit when the object grants
 * the checked extended permit or the user is a superuser or system admin, and no valid ACL
 * configuration is found for the object.
 */
package com.emc.d2fs.dctm.dialogs.permissions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfUser;
import com.emc.common.dctm.objects.DfAclXPermit;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.acl.D2AclConfig;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This action is to manage permission on object.
 * 
 */
public final class PermissionsDialog extends AbstractDialog implements ID2Dialog
{
	public PermissionsDialog()
	{
		super();
	}

	@Override
	public XmlNode buildDialog(final D2fsContext adapter, final List<Attribute> attributes) throws Exception
	{
		final IDfSysObject sysObject = (IDfSysObject) adapter.getFirstObject();
		final IDfACL acl = sysObject.getACL();
		acl.fetch(null);
		final URL dialogFile = adapter.getXmlDialogFile();

		final MultiResourceBundle labelsBundle = adapter.getDialogBundle();
		Map defaultValues = new HashMap();
		final int permit = sysObject.getPermit();
		// The bundle key joins the numeric permit to a fixed prefix, so permit 3 looks up
		// "r_accessor_permit.3".
		final String permitLabel = labelsBundle.getString("r_accessor_permit." + permit);
		defaultValues.put("_permit", permitLabel);
		// The names are lower-cased and underscores become spaces, so a returned value of A_B is
		// shown as "a b".
		defaultValues.put("_xpermit", DfAclXPermit.getNames(acl.getXPermit(null)).toLowerCase().replace('_', ' '));
		defaultValues.put("associated_object_name", sysObject.getObjectName());
		defaultValues.put("r_immutable_flag", new Boolean(sysObject.isImmutable()));
		defaultValues.put("r_frozen_flag", new Boolean(sysObject.isFrozen()));

		final XmlNode result = super.buildDialog(adapter, dialogFile, labelsBundle, acl, defaultValues);
		// The dialog is marked read-only whatever the user's rights; the only extra right it can
		// signal is change_permit below.
		result.setAttribute("readonly", true);

		final IDfUser currentUser = adapter.getSession().getUser(null);
		// 0x20000: change permit extended permission
		if ((sysObject.getXPermit(null) & 0x20000) != 0 || currentUser.isSuperUser()
				|| currentUser.isSystemAdmin())
		{
			// When a valid ACL configuration exists for the object, change_permit stays unset,
			// even for superusers and system admins.
			if (D2AclConfig.findValidConfigName(sysObject) == null)
			{
				result.setAttribute("change_permit", true);
			}
		}

		return result;
	}
}
