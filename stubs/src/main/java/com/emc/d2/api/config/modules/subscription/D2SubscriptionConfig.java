/* Stand-in for the D2 core library: the class DFC serves the d2_subscription_config objects with; the configurations a
   user may subscribe to for an object come from the switch d2_documentset_switch named d2_subscription_config. */
package com.emc.d2.api.config.modules.subscription;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.documentset.D2DocumentSetSwitch;
import com.emc.d2.api.config.documentset.ID2DocumentSetSwitch;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class D2SubscriptionConfig extends D2ModuleConfig implements ID2SubscriptionConfig {
    /** The named configuration; C6ObjectNotFoundByNameException if there is none. */
    public static ID2SubscriptionConfig getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfig(session, D2_SUBSCRIPTION_CONFIG, name, ID2SubscriptionConfig.class);
    }

    /** The names of the configurations the user (null: the session's) may subscribe to for the object (null: any). */
    public static List<String> getList(IDfSession session, String userName, IDfPersistentObject object) throws DfException {
        List<String> result = new ArrayList<String>();
        ID2DocumentSetSwitch documentSetSwitch = D2DocumentSetSwitch.getInstanceByName(session, D2_SUBSCRIPTION_CONFIG, false);
        if (documentSetSwitch != null) {
            for (String name : documentSetSwitch.findValidConfigNames(object,
                    userName != null ? userName : session.getLoginUserName(), null)) {
                if (D2ConfigReader.getByName(session, D2_SUBSCRIPTION_CONFIG, name) != null) {
                    result.add(name);
                }
            }
        }
        return result;
    }

    public String getLabel(Locale locale) throws DfException {
        return D2ConfigReader.getLabel(this, locale);
    }
}
