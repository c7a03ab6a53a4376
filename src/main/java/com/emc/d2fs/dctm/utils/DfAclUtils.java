package com.emc.d2fs.dctm.utils;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.objects.DfAclXPermit;
import com.emc.d2fs.dctm.exceptions.D2WarningException;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

public abstract class DfAclUtils {

	// ----------------------------------------------------------------------------
	/**
	 * Check if the user has sufficient privilege on sysobject.
	 * 
	 * @param context
	 *            the D2fs context
	 * @param sysObject
	 *            sysobject to check
	 * @param aclPermit
	 *            required permit
	 * @throws DfException
	 *             access registry failure
	 * @throws D2WarningException
	 *             Insufficient permit.
	 */
	public static void checkPermit(D2fsContext context, IDfSysObject sysObject, int aclPermit) throws DfException,
			D2WarningException {
		if (sysObject.getPermit() < aclPermit) {
			if (aclPermit == IDfACL.DF_PERMIT_DELETE) {
				IDfACL acl = sysObject.getACL();
				acl.fetch(null);
				DfAclXPermit dfAclXPermit = new DfAclXPermit(acl.getXPermit(null));
				if (dfAclXPermit.hasDeleteObject()) {
					return;
				}
			}
			String[] arguments = new String[] { sysObject.getObjectName() };
			D2fsExceptionManager.throwD2WarningException(context, "insufficientPermit", arguments);
		}
	}

}
