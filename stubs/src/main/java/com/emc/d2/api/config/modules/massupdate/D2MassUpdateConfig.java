/* Stand-in for the D2 core library: the class DFC serves the d2_mass_update_config objects with. */
package com.emc.d2.api.config.modules.massupdate;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class D2MassUpdateConfig extends D2ModuleConfig implements ID2MassUpdateConfig {
    /** The named configuration; C6ObjectNotFoundByNameException if there is none. */
    public static ID2MassUpdateConfig getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfig(session, D2_MASS_UPDATE_CONFIG, name, ID2MassUpdateConfig.class);
    }

    public boolean isDisplayed(IDfUser user) throws DfException {
        List<String> groups = D2ConfigReader.getValues(this, DISPLAY_GROUPS);
        groups.removeAll(Collections.singleton(""));
        if (groups.isEmpty()) {
            return true;
        }
        Set<String> userGroups = D2ConfigReader.getUserGroups(getSession(), user.getUserName());
        groups.retainAll(userGroups);
        return !groups.isEmpty();
    }

    public String getLabelValue(String locale) throws DfException {
        return D2ConfigReader.getLabel(this, locale);
    }

    public String getPropertyPage() throws DfException {
        String page = D2ConfigReader.getString(this, PROPERTY_PAGE);
        return page == null ? "" : page;
    }

    public boolean dontShowModeDialog() throws DfException {
        return D2ConfigReader.getBoolean(this, NO_MODE_DIALOG, false);
    }

    public boolean goDeepFolder() throws DfException {
        return D2ConfigReader.getBoolean(this, DEEP_FOLDER, false);
    }

    public boolean goDeepVD() throws DfException {
        return D2ConfigReader.getBoolean(this, DEEP_VD, false);
    }

    public boolean dontShowWarning() throws DfException {
        return D2ConfigReader.getBoolean(this, NO_WARNING, false);
    }
}
