/* Stand-in for the D2 core library: a mass update configuration (d2_mass_update_config object): who sees it
   (display_groups), the property page of the values applied (property_page), and how it runs: the mode dialog (into
   folders, into virtual documents) not shown when no_mode_dialog, the mode then being deep_folder / deep_vd; the
   warning about objects not (fully) updated not shown when no_warning. */
package com.emc.d2.api.config.modules.massupdate;

import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;

public interface ID2MassUpdateConfig {
    String D2_MASS_UPDATE_CONFIG = "d2_mass_update_config";
    /** Repeating: the groups whose members see the operation (none: everybody). */
    String DISPLAY_GROUPS = "display_groups";
    String PROPERTY_PAGE = "property_page";
    String NO_MODE_DIALOG = "no_mode_dialog";
    String DEEP_FOLDER = "deep_folder";
    String DEEP_VD = "deep_vd";
    String NO_WARNING = "no_warning";

    String getObjectName() throws DfException;

    boolean isDisplayed(IDfUser user) throws DfException;

    /** The label for a locale ("fr", "fr_FR"), or null. */
    String getLabelValue(String locale) throws DfException;

    /** The name of the property page (d2_property_config) of the values applied. */
    String getPropertyPage() throws DfException;

    /** Whether the mode dialog is skipped (the mode is then goDeepFolder / goDeepVD). */
    boolean dontShowModeDialog() throws DfException;

    /** Whether the update goes into the contents of folders and cabinets. */
    boolean goDeepFolder() throws DfException;

    /** Whether the update goes into the components of virtual documents. */
    boolean goDeepVD() throws DfException;

    /** Whether the warning about the objects not (fully) updated is skipped. */
    boolean dontShowWarning() throws DfException;
}
