/* Stand-in for the D2 core library: the class DFC serves the d2_inheritance_config objects with (see
   ID2InheritanceConfig). */
package com.emc.d2.api.config.modules.inheritance;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.List;
import java.util.Locale;

public class D2InheritanceConfig extends D2ModuleConfig implements ID2InheritanceConfig {
    /** The named configuration; C6ObjectNotFoundByNameException if there is none. */
    public static ID2InheritanceConfig getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfig(session, D2_INHERITANCE_CONFIG, name, ID2InheritanceConfig.class);
    }

    private List<String> attrs() throws DfException {
        List<String> attrs = D2ConfigReader.getValues(this, INHERIT_ATTR);
        attrs.remove("");
        return attrs;
    }

    public int getInheritAttrCount() throws DfException {
        return attrs().size();
    }

    public String getInheritAttrName(int index) throws DfException {
        return attrs().get(index);
    }

    public boolean canInheritVdStructure(IDfSysObject inheritedObject) throws DfException {
        return inheritedObject != null && D2ConfigReader.getBoolean(this, VD_INHERITANCE, true)
                && D2ConfigReader.matches(inheritedObject, D2ConfigReader.getString(this, VD_CONDITION));
    }

    public String getVdRestrictedWarning(Locale locale) throws DfException {
        String warning = D2ConfigReader.localized(D2ConfigReader.getString(this, VD_WARNING), locale);
        return warning == null ? "" : warning;
    }

    private String relationInheritance() throws DfException {
        String value = D2ConfigReader.getString(this, RELATION_INHERITANCE);
        return value == null ? "" : value.trim();
    }

    public boolean isRelationInheritanceNone() throws DfException {
        return "none".equalsIgnoreCase(relationInheritance());
    }

    public boolean isRelationInheritanceOther() throws DfException {
        return "other".equalsIgnoreCase(relationInheritance());
    }

    public String getRelationInheritanceName() throws DfException {
        String name = D2ConfigReader.getString(this, RELATION_NAME);
        return name == null ? "" : name;
    }
}
