/* Stand-in for the D2 core library: the naming configurations (d2_naming_config objects: the rule naming a document,
   naming_rule, whose $-values are resolved on the document; the attribute it fills, attr_name, default object_name;
   on_creation_only: applied when the document is created or imported, not when its properties are saved). The
   configuration of a document comes from the switch d2_documentset_switch named d2_naming_config. */
package com.emc.d2.api.config.modules.naming;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

public class D2NamingConfig extends D2ModuleConfig {
    public static final String D2_NAMING_CONFIG = "d2_naming_config";
    public static final String NAMING_RULE = "naming_rule";
    public static final String ATTR_NAME = "attr_name";
    public static final String ON_CREATION_ONLY = "on_creation_only";

    /** Names the document with its valid configuration (not saved); whether the name changed. */
    public static boolean apply(IDfSysObject sysObject, boolean creation) throws DfException {
        D2NamingConfig config = D2ConfigReader.findValidConfig(sysObject.getSession(), D2_NAMING_CONFIG, sysObject,
                D2NamingConfig.class);
        if (config == null || (!creation && D2ConfigReader.getBoolean(config, ON_CREATION_ONLY, false))) {
            return false;
        }
        String rule = D2ConfigReader.getString(config, NAMING_RULE);
        if (rule == null || rule.trim().length() == 0) {
            return false;
        }
        String attr = D2ConfigReader.getString(config, ATTR_NAME);
        attr = attr == null || attr.length() == 0 ? "object_name" : attr;
        String name = D2DollarReplace.getString(rule, sysObject).trim();
        if (name.length() == 0 || !sysObject.hasAttr(attr) || name.equals(sysObject.getString(attr))) {
            return false;
        }
        sysObject.setString(attr, name);
        return true;
    }
}
