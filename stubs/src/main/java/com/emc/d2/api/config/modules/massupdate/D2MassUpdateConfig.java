/* Stand-in for the D2 core library: the class DFC serves the d2_mass_update_config objects with. */
package com.emc.d2.api.config.modules.massupdate;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class D2MassUpdateConfig extends D2ModuleConfig implements ID2MassUpdateConfig {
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
}
