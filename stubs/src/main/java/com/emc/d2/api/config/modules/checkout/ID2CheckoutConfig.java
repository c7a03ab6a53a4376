/* Stand-in for the D2 core library: a check-out configuration (d2_checkout_config object): whether the documents it
   applies to may be checked out, and the warning shown (or the reason of the refusal), a localized text
   "en:Text¬fr:Texte" ($-values of the document resolved by the callers). */
package com.emc.d2.api.config.modules.checkout;

import com.emc.d2.api.config.modules.ID2ModuleConfig;
import com.seldevia.fc.common.DfException;

public interface ID2CheckoutConfig extends ID2ModuleConfig {
    String D2_CHECKOUT_CONFIG = "d2_checkout_config";
    String CAN_CHECKOUT = "can_checkout";
    String IS_WARNING = "is_warning";
    String WARNING_MESSAGE = "warning_message";

    /** Whether the documents may be checked out (default true). */
    boolean canCheckout() throws DfException;

    /** Whether the message is shown as a warning before the check-out. */
    boolean isWarning() throws DfException;

    /** The message for a locale ("fr", "fr_FR"; the language's when the exact one is missing), or null. */
    String getWarningMessage(String locale) throws DfException;
}
