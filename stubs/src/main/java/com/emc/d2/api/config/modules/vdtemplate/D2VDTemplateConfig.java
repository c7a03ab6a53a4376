/* Stand-in for the D2 core library: the class DFC serves the d2_vdtemplate_config objects with; the configurations of
   a virtual document template come from the switch d2_documentset_switch named d2_vdtemplate_config. A configuration
   marked under_construction is being reworked by its administrators: its template documents may not be checked out
   or in meanwhile. */
package com.emc.d2.api.config.modules.vdtemplate;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;

public class D2VDTemplateConfig extends D2ModuleConfig implements ID2VDTemplateConfig {
    /** The configurations valid for the template document and the user of its session. */
    public static List<ID2VDTemplateConfig> getInstancesForObject(IDfSysObject sysObject) throws DfException {
        IDfSession session = sysObject.getSession();
        List<ID2VDTemplateConfig> result = new ArrayList<ID2VDTemplateConfig>();
        for (String name : D2ConfigReader.findValidConfigNames(session, D2_VDTEMPLATE_CONFIG, sysObject)) {
            if (D2ConfigReader.getByName(session, D2_VDTEMPLATE_CONFIG, name) != null) {
                result.add(D2ConfigReader.getConfig(session, D2_VDTEMPLATE_CONFIG, name, ID2VDTemplateConfig.class));
            }
        }
        return result;
    }

    public String getLabelValue(String locale) throws DfException {
        return D2ConfigReader.getLabel(this, locale);
    }

    /** Whether one of the configurations valid for the template document is under construction. */
    public static boolean isUnderConstruction(IDfSysObject sysObject) throws DfException {
        for (ID2VDTemplateConfig config : getInstancesForObject(sysObject)) {
            if (config instanceof D2VDTemplateConfig
                    && D2ConfigReader.getBoolean((D2VDTemplateConfig) config, UNDER_CONSTRUCTION, false)) {
                return true;
            }
        }
        return false;
    }
}
