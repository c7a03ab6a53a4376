/* Stand-in for the D2 core library: base class of the D2 configuration modules, which are repository objects of
   their own type (sysobjects) served by DFC with the module's class (class= of the type in the repository data). The
   configurations of a module valid for an object come from the module's switch (d2_documentset_switch named after
   the module's type); a multiple module applies all its valid configurations, a single one the first. */
package com.emc.d2.api.config.modules;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class D2ModuleConfig extends DfSysObject implements ID2ModuleConfig {
    /** The module types D2 applies to objects, in the order D2 shows them. */
    private static final List<String> MODULE_TYPES = Arrays.asList("d2_property_config", "d2_template_config",
            "d2_lifecycle_config", "d2_naming_config", "d2_link_config", "d2_acl_config", "d2_uniqueness_config",
            "d2_audit_config", "d2_linked_document_config", "d2_vdtemplate_config", "d2_workflow_config",
            "d2_subscription_config", "d2_mass_update_config", "d2_filter_config", "d2_portal_menus_config");
    /** The modules of which every valid configuration applies (the others apply their first one). */
    private static final Set<String> MULTIPLE_MODULES = new HashSet<String>(Arrays.asList("d2_link_config",
            "d2_lifecycle_config", "d2_vdtemplate_config", "d2_workflow_config", "d2_subscription_config",
            "d2_mass_update_config", "d2_filter_config"));

    /** The module types installed in the repository, in D2's order. */
    public static List<String> getOrderedTypes(IDfSession session) throws DfException {
        List<String> result = new ArrayList<String>();
        for (String type : MODULE_TYPES) {
            if (D2ConfigReader.isInstalled(session, type)) {
                result.add(type);
            }
        }
        return result;
    }

    /** Whether all the valid configurations of the module apply to an object (else only the first one). */
    public static boolean isModuleMultiple(String configType) {
        return MULTIPLE_MODULES.contains(configType);
    }

    /** The names of the configurations of the module valid for the object and the user of its session. */
    public static List<String> findValidConfigNames(IDfPersistentObject object, String configType) throws DfException {
        return D2ConfigReader.findExistingValidConfigNames(object.getSession(), configType, object);
    }

    /** The first configuration of the module valid for the object and the user of its session, or null. */
    public static String findValidConfigName(IDfPersistentObject object, String configType) throws DfException {
        List<String> names = findValidConfigNames(object, configType);
        return names.isEmpty() ? null : names.get(0);
    }
}
