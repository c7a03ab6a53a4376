/* Stand-in for the D2 core library: a virtual document template configuration (d2_vdtemplate_config object). */
package com.emc.d2.api.config.modules.vdtemplate;

import com.seldevia.fc.common.DfException;

public interface ID2VDTemplateConfig {
    String D2_VDTEMPLATE_CONFIG = "d2_vdtemplate_config";
    String UNDER_CONSTRUCTION = "under_construction";

    String getObjectName() throws DfException;

    /** The label for a locale ("fr", "fr_FR"), or null. */
    String getLabelValue(String locale) throws DfException;
}
