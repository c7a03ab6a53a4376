/* Stand-in for the D2 core library: a distribution configuration (d2_distribution_config object). */
package com.emc.d2.api.config.modules.distribution;

import com.seldevia.fc.common.DfException;

import java.util.Locale;

public interface ID2DistributionConfig {
    String D2_DISTRIBUTION_CONFIG = "d2_distribution_config";

    /** The label of the configuration for the locale; "" when it has none. */
    String getLabelValue(Locale locale) throws DfException;
}
