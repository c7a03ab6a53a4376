package com.emc.d2fs.dctm.api.services.checkout;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.checkout.D2CheckoutConfig;
import com.emc.d2.api.config.modules.checkout.ID2CheckoutConfig;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.exceptions.D2UnauhorizedCheckoutException;
import com.emc.d2.api.utils.D2ExceptionUtil;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Checkout service of the D2 API (run by D2Service for a D2CheckoutProfile): checks the object out for the user of
 * the session after the rules of its D2 checkout configuration (a checkout refused, or a warning raised when the
 * profile asks for it), records the machine that holds the lock, and audits the event d2_checkout.
 * An object already checked out by the user stays so.
 */
public class D2CheckoutService extends D2AbstractService implements ID2ServiceMethod<D2CheckoutProfile>
{
    public D2ServiceResult execute(D2CheckoutProfile profile) throws Exception
    {
        IDfSession session = profile.getSession();
        IDfPersistentObject object = profile.getPersistentObject();
        if (!(object instanceof IDfSysObject))
        {
            throw new IllegalArgumentException("Checkout: " + profile.getObjectIdentity() + " is not a document");
        }
        IDfSysObject sysObject = (IDfSysObject) object;
        Locale locale = DfSessionUtil.getLocale(session);

        if (D2VDTemplateConfig.isUnderConstruction(sysObject))
        {
            D2ExceptionUtil.throwD2FailureServiceException(locale, "vdUnderConstruction", null);
        }

        if (sysObject.isCheckedOut() && sysObject.isCheckedOutBy(null))
        {
            LOG.info("{} is already checked out by {}", sysObject.getObjectId(), sysObject.getLockOwner());
            return new D2ServiceResult();
        }

        // Rules of the checkout configuration of the object
        ID2CheckoutConfig checkoutConfig = D2CheckoutConfig.findValidConfig(sysObject);
        if (checkoutConfig != null)
        {
            String message = checkoutConfig.getWarningMessage(locale.getLanguage());
            if (StringUtil.isNullOrEmpty(message))
            {
                message = checkoutConfig.getWarningMessage(Locale.ENGLISH.toString());
            }
            message = D2DollarReplace.getString(message, sysObject);

            if (!checkoutConfig.canCheckout())
            {
                throw new D2UnauhorizedCheckoutException(session, message);
            }
            if (checkoutConfig.isWarning() && profile.getForceWarningMessage())
            {
                throw new D2CheckoutWarningException(message);
            }
        }

        // Locked by another user: the repository refuses the checkout
        sysObject.checkout();

        String computerName = profile.getComputerName();
        if (!StringUtil.isNullOrEmpty(computerName) && sysObject.getPermit() >= IDfACL.DF_PERMIT_WRITE)
        {
            Map<String, String> attributes = new HashMap<String, String>();
            attributes.put("r_lock_machine", computerName);
            DfObjectUtil.updateOracle(sysObject, attributes);
        }
        LOG.info("{} checked out by {} on {}{}", sysObject.getObjectId(), sysObject.getLockOwner(),
                sysObject.getLockMachine(), profile.getIsNewFile() ? " (new file)" : "");

        D2AuditConfig.apply(sysObject, "d2_checkout", null, null, null, null, null);

        return new D2ServiceResult();
    }
}
