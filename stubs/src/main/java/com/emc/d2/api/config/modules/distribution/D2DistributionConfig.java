/* Stand-in for the D2 core library: the class DFC serves the d2_distribution_config objects with; the configurations
   valid for an object come from the distribution switch (d2_documentset_switch named d2_distribution_config). */
package com.emc.d2.api.config.modules.distribution;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleDocConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.List;
import java.util.Locale;

public class D2DistributionConfig extends D2ModuleDocConfig implements ID2DistributionConfig {
    /** The named configuration; C6ObjectNotFoundByNameException if there is none. */
    public static ID2DistributionConfig getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfig(session, D2_DISTRIBUTION_CONFIG, name, ID2DistributionConfig.class);
    }

    /** The names of the configurations valid for the object and the user of its session. */
    public static List<String> findValidConfigNames(IDfPersistentObject object) throws DfException {
        return D2ConfigReader.findValidConfigNames(object.getSession(), D2_DISTRIBUTION_CONFIG, object);
    }

    /** The first configuration valid for the document and the user of its session, or null. */
    public static ID2DistributionConfig findValidConfig(IDfSysObject sysObject) throws DfException {
        return D2ConfigReader.findValidConfig(sysObject.getSession(), D2_DISTRIBUTION_CONFIG, sysObject,
            ID2DistributionConfig.class);
    }

    public String getLabelValue(Locale locale) throws DfException {
        String label = D2ConfigReader.getLabel(this, locale);
        return label == null ? "" : label;
    }

    public String getTargetAttribut() throws DfException {
        String target = D2ConfigReader.getString(this, TARGET_ATTRIBUT);
        return target == null || target.trim().length() == 0 ? DEFAULT_TARGET_ATTRIBUT : target.trim();
    }

    public String getPropertyPage() throws DfException {
        String page = D2ConfigReader.getString(this, PROPERTY_PAGE);
        return page == null ? "" : page;
    }
}
