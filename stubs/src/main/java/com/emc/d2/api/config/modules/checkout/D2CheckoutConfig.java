/* Stand-in for the D2 core library: the class DFC serves the d2_checkout_config objects with; the configuration of a
   document comes from the switch d2_documentset_switch named d2_checkout_config (none: no restriction). */
package com.emc.d2.api.config.modules.checkout;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;

public class D2CheckoutConfig extends D2ModuleConfig implements ID2CheckoutConfig {
    /** The first configuration valid for the document and the user of its session, or null. */
    public static ID2CheckoutConfig findValidConfig(IDfPersistentObject object) throws DfException {
        return object == null ? null
                : D2ConfigReader.findValidConfig(object.getSession(), D2_CHECKOUT_CONFIG, object, ID2CheckoutConfig.class);
    }

    public boolean canCheckout() throws DfException {
        return D2ConfigReader.getBoolean(this, CAN_CHECKOUT, true);
    }

    public boolean isWarning() throws DfException {
        return D2ConfigReader.getBoolean(this, IS_WARNING, false);
    }

    public String getWarningMessage(String locale) throws DfException {
        return D2ConfigReader.localizedOrNull(D2ConfigReader.getString(this, WARNING_MESSAGE), locale);
    }
}
