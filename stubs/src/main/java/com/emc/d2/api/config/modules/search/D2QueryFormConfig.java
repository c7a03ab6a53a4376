/* Stand-in for the D2 core library: the class DFC serves the d2_queryform_config objects with; the forms a user may
   use come from the query form switch (d2_documentset_switch named d2_queryform_config). */
package com.emc.d2.api.config.modules.search;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.documentset.D2DocumentSetSwitch;
import com.emc.d2.api.config.documentset.ID2DocumentSetSwitch;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class D2QueryFormConfig extends D2ModuleConfig implements ID2QueryFormConfig {
    /**
     * The names of the forms the user (null: the session's) may use; null when the repository has no query form switch
     * (no restriction).
     */
    public static List<String> getList(IDfSession session, String userName) throws DfException {
        ID2DocumentSetSwitch documentSetSwitch = D2DocumentSetSwitch.getInstanceByName(session, D2_QUERYFORM_CONFIG, false);
        if (documentSetSwitch == null) {
            return null;
        }
        List<String> result = new ArrayList<String>();
        for (String name : documentSetSwitch.findValidConfigNames(null,
                userName != null ? userName : session.getLoginUserName(), null)) {
            if (D2ConfigReader.getByName(session, D2_QUERYFORM_CONFIG, name) != null) {
                result.add(name);
            }
        }
        return result;
    }

    public String getLabel(Locale locale) throws DfException {
        return D2ConfigReader.getLabel(this, locale);
    }

    /** The named query form; C6ObjectNotFoundByNameException when there is none. */
    public static ID2QueryFormConfig getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfig(session, D2_QUERYFORM_CONFIG, name, ID2QueryFormConfig.class);
    }

    public String getPropertyPage() throws DfException {
        String value = D2ConfigReader.getString(this, PROPERTY_PAGE);
        return value == null ? "" : value;
    }

    public String getDefaultValue() throws DfException {
        String value = D2ConfigReader.getString(this, DEFAULT_VALUE);
        return value == null ? "" : value;
    }
}
