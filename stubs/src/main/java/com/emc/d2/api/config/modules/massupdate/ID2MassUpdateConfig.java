/* Stand-in for the D2 core library: a mass update configuration (d2_mass_update_config object). */
package com.emc.d2.api.config.modules.massupdate;

import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;

public interface ID2MassUpdateConfig {
    String D2_MASS_UPDATE_CONFIG = "d2_mass_update_config";
    /** Repeating: the groups whose members see the operation (none: everybody). */
    String DISPLAY_GROUPS = "display_groups";

    boolean isDisplayed(IDfUser user) throws DfException;

    /** The label for a locale ("fr", "fr_FR"), or null. */
    String getLabelValue(String locale) throws DfException;
}
