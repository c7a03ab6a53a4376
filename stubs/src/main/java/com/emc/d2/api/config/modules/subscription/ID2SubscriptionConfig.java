/* Stand-in for the D2 core library: a subscription configuration (d2_subscription_config object): a kind of
   notification users may subscribe to. */
package com.emc.d2.api.config.modules.subscription;

import com.seldevia.fc.common.DfException;

import java.util.Locale;

public interface ID2SubscriptionConfig {
    String D2_SUBSCRIPTION_CONFIG = "d2_subscription_config";

    /** The label for the locale, or null. */
    String getLabel(Locale locale) throws DfException;
}
