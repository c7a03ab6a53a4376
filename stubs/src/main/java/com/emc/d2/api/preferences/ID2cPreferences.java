/* Stand-in for the D2 core library: the D2 client preferences of a user. */
package com.emc.d2.api.preferences;

import com.seldevia.fc.common.DfException;

public interface ID2cPreferences {
    String D2C_PREFERENCES = "d2c_preferences";
    String DEFAULT_LANGUAGE = "default_language";
    String FILTER_NAME = "filter_name";
    String SHOW_VERSION = "show_version";
    /** Type of the version filters a user may choose. */
    String D2_FILTER_CONFIG = "d2_filter_config";

    String getDefaultLanguage() throws DfException;

    void setFilterName(String filterName) throws DfException;

    void setShowVersion(boolean showVersion) throws DfException;

    void save() throws DfException;
}
