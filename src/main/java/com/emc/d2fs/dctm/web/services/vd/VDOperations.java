/*
 * Checks and performs checkout of a repository object for virtual document editing. checkout
 * checks the version permit, then either reuses an existing checkout or runs checkCheckoutConfig
 * and checkoutWithDocBaseName. Either way the object gets the _VD_ label and its lock is saved,
 * and a D2cCancelCheckout for it is destroyed, then updated with the admin session if the object
 * has links. An existing checkout that already has the _VD_ label is left unchanged.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2.api.config.modules.checkout.D2CheckoutConfig;
import com.emc.d2.api.config.modules.checkout.ID2CheckoutConfig;
import com.emc.d2.api.exceptions.D2UnauhorizedCheckoutException;
import com.emc.d2.api.vd.D2cCancelCheckout;
import com.emc.d2.api.vd.ID2cCancelCheckout;
import com.emc.d2fs.dctm.exceptions.D2ConfirmException;
import com.emc.d2fs.dctm.exceptions.D2WarningException;
import com.emc.d2fs.dctm.utils.DfAclUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Locale;

public final class VDOperations
{
	/**
	 * Raises the checkoutByAnother warning with the object name and lock owner; an unlocked
	 * object, or one for which isCheckedOut is true and isCheckedOutBy(null) is true, passes.
	 */
	public static void checkCheckout(D2fsContext context, IDfSysObject sysObject) throws D2WarningException, DfException
	{
		if ((sysObject.isCheckedOut()) && (!sysObject.isCheckedOutBy(null)))
			D2fsExceptionManager.throwD2WarningException(context, "checkoutByAnother", new String[] { sysObject.getObjectName(), sysObject.getLockOwner() });
	}

	/**
	 * With no valid config nothing is checked. A refusal throws even when the context is
	 * confirmed, while a warning config throws a confirmation request only until the context is
	 * confirmed.
	 */
	public static void checkCheckoutConfig(D2fsContext context, IDfSysObject sysObject) throws DfException, D2fsException, D2ConfirmException
	{
		ID2CheckoutConfig checkoutConfig = D2CheckoutConfig.findValidConfig(sysObject);
		if (checkoutConfig != null && !checkoutConfig.canCheckout())
		{
			String userLocale = context.getSessionLocale().getLanguage();
			String warningMessage = checkoutConfig.getWarningMessage(userLocale);
			// Dollar placeholders in the configured message are filled from the object.
			warningMessage = DfUtilEx.replaceDollarValue(warningMessage, sysObject, false);
			throw new D2UnauhorizedCheckoutException(context.getSession(), warningMessage);
		}

		if (checkoutConfig != null && checkoutConfig.isWarning() && !context.isConfirmed())
		{
			Locale userLocale = context.getSessionLocale();
			String title = MultiResourceBundle.getBundle("strings.Exceptions", userLocale).getString("d2WarningCommonTitle");
			String warningMessage = checkoutConfig.getWarningMessage(userLocale.getLanguage());
			warningMessage = DfUtilEx.replaceDollarValue(warningMessage, sysObject, false);
			throw new D2ConfirmException(title, warningMessage);
		}
	}

	public static void checkout(D2fsContext context, IDfSysObject sysObject) throws D2fsException, DfException, D2WarningException, D2ConfirmException
	{
		// The permit is checked before either path changes the object.
		DfAclUtils.checkPermit(context, sysObject, IDfACL.DF_PERMIT_VERSION);
		if (!sysObject.isCheckedOut())
		{
			checkCheckoutConfig(context, sysObject);
		}

		if (sysObject.isCheckedOut())
		{
			// findString gives -1 when _VD_ is not among the version labels, so an object already
			// holding it is skipped.
			boolean isCheckoutVd = sysObject.findString(DfDocbaseConstants.R_VERSION_LABEL, "_VD_") != -1;

			if (!isCheckoutVd)
			{
				sysObject.mark("_VD_");
				sysObject.saveLock();

				ID2cCancelCheckout cancelCheckout = new D2cCancelCheckout(sysObject);
				cancelCheckout.destroy();
				if (sysObject.getLinkCount() != 0)
					cancelCheckout.update(context.getAdminSession());
			}
		}
		else
		{
			checkoutWithDocBaseName(context, sysObject);
			sysObject.mark("_VD_");
			sysObject.saveLock();

			ID2cCancelCheckout cancelCheckout = new D2cCancelCheckout(sysObject);
			cancelCheckout.destroy();

			if (sysObject.getLinkCount() != 0)
				cancelCheckout.update(context.getAdminSession());
		}
	}

	/**
	 * Checks out, then writes the repository name into r_lock_machine with the admin session
	 * manager attached, restoring the caller's manager after; nothing is saved here, and checkout
	 * saves it with saveLock.
	 */
	public static void checkoutWithDocBaseName(D2fsContext context, IDfSysObject sysObject) throws DfException, D2fsException
	{
		sysObject.checkout();

		String docbaseName = sysObject.getSession().getDocbaseName();
		IDfSessionManager oldSessionManager = sysObject.getSessionManager();

		sysObject.setSessionManager(context.getAdminSession().getSessionManager());
		sysObject.setString("r_lock_machine", docbaseName);

		sysObject.setSessionManager(oldSessionManager);
	}
}
