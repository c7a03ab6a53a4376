/* Stand-in for the D2 core library: the naming configurations (d2_naming_config objects: the rule naming a document,
   naming_rule, whose $-values are resolved on the document; the attribute it fills, attr_name, default object_name;
   on_creation_only: applied when the document is created or imported, not when its properties are saved;
   version_regenerate: applied again to each new version). The configuration of a document comes from the switch
   d2_documentset_switch named d2_naming_config. */
package com.emc.d2.api.config.modules.naming;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

public class D2NamingConfig extends D2ModuleConfig implements ID2NamingConfig {
    public static final String D2_NAMING_CONFIG = "d2_naming_config";
    public static final String NAMING_RULE = "naming_rule";
    public static final String ATTR_NAME = "attr_name";
    public static final String ON_CREATION_ONLY = "on_creation_only";
    public static final String VERSION_REGENERATE = "version_regenerate";

    /** Names the document with its valid configuration (not saved); whether the name changed. */
    public static boolean apply(IDfSysObject sysObject, boolean creation) throws DfException {
        return apply(sysObject, creation, false);
    }

    /**
     * Names the document with its valid configuration (not saved), newVersion telling that it is a new version (a
     * configuration applied on creation only names it when it regenerates names on versions); whether the name changed.
     */
    public static boolean apply(IDfSysObject sysObject, boolean creation, boolean newVersion) throws DfException {
        D2NamingConfig config = D2ConfigReader.findValidConfig(sysObject.getSession(), D2_NAMING_CONFIG, sysObject,
                D2NamingConfig.class);
        if (config == null || (!creation && !config.isDynamic() && !(newVersion && config.isVersionRegenerate()))) {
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

    /** The name of the first configuration valid for the object and the user of its session, or null. */
    public static String findValidConfigName(IDfPersistentObject object) throws DfException {
        return findValidConfigName(object, D2_NAMING_CONFIG);
    }

    /** The named configuration; C6ObjectNotFoundByNameException when there is none. */
    public static ID2NamingConfig getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfig(session, D2_NAMING_CONFIG, name, ID2NamingConfig.class);
    }

    public boolean isDynamic() throws DfException {
        return !D2ConfigReader.getBoolean(this, ON_CREATION_ONLY, false);
    }

    public boolean isVersionRegenerate() throws DfException {
        return D2ConfigReader.getBoolean(this, VERSION_REGENERATE, false);
    }
}
