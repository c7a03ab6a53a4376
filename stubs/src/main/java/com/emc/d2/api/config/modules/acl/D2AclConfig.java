/* Stand-in for the D2 core library: the security configurations (d2_acl_config objects: the ACL an object gets,
   acl_name / acl_domain - domain empty: the ACL's owner is looked up by name -; acl_name empty: the object takes the ACL
   of its first folder). The configuration of an object comes from the switch d2_documentset_switch named
   d2_acl_config. */
package com.emc.d2.api.config.modules.acl;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

public class D2AclConfig extends D2ModuleConfig {
    public static final String D2_ACL_CONFIG = "d2_acl_config";
    public static final String ACL_NAME = "acl_name";
    public static final String ACL_DOMAIN = "acl_domain";

    /** The name of the configuration valid for the object and the user of its session, or null. */
    public static String findValidConfigName(IDfSysObject sysObject) throws DfException {
        return findValidConfigName(sysObject, D2_ACL_CONFIG);
    }

    /** Applies the configuration valid for the object, if any (the object is not saved); whether its ACL changed. */
    public static boolean apply(IDfSysObject sysObject) throws DfException {
        String name = findValidConfigName(sysObject);
        return name != null && apply(sysObject, name, false);
    }

    /** Gives the object the ACL of the named configuration, not saved (see apply(sysObject, configName, save)). */
    public static boolean apply(IDfSysObject sysObject, String configName) throws DfException {
        return apply(sysObject, configName, false);
    }

    /**
     * Gives the object the ACL of the named configuration (C6ObjectNotFoundByNameException if there is none), saved
     * when save is true; whether its ACL changed.
     */
    public static boolean apply(IDfSysObject sysObject, String configName, boolean save) throws DfException {
        IDfSession session = sysObject.getSession();
        D2AclConfig config = D2ConfigReader.getConfig(session, D2_ACL_CONFIG, configName, D2AclConfig.class);
        String aclName = D2ConfigReader.getString(config, ACL_NAME);
        String aclDomain = D2ConfigReader.getString(config, ACL_DOMAIN);
        if (aclName == null || aclName.length() == 0) {
            if (sysObject.getFolderIdCount() == 0) {
                return false;
            }
            IDfPersistentObject folder = session.getObject(sysObject.getFolderId(0));
            aclName = folder.getString(ACL_NAME);
            aclDomain = folder.getString(ACL_DOMAIN);
        } else if (aclDomain == null || aclDomain.length() == 0) {
            IDfPersistentObject acl = session.getObjectByQualification("dm_acl where object_name = "
                    + D2ConfigReader.quote(aclName));
            if (acl == null) {
                throw new DfException("The ACL " + aclName + " of the security configuration " + configName
                        + " does not exist");
            }
            aclDomain = acl.getString("owner_name");
        }
        if (aclName.equals(sysObject.getACLName()) && aclDomain.equals(sysObject.getACLDomain())) {
            return false;
        }
        sysObject.setString(ACL_NAME, aclName);
        sysObject.setString(ACL_DOMAIN, aclDomain);
        if (save) {
            sysObject.save();
        }
        return true;
    }
}
