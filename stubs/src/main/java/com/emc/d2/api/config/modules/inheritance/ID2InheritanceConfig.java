/* Stand-in for the D2 core library: an inheritance configuration (d2_inheritance_config object): the attributes a new
   document takes from the document it is created from (repeating inherit_attr), whether it may copy its virtual
   document structure (vd_inheritance, and vd_condition: a DQL condition the source must match; vd_warning: the
   message when it may not, "en:...¬fr:..." for locales), and the relation made between them (relation_inheritance:
   empty or "default" D2_COPY_OF, "none", or "other" with relation_name). */
package com.emc.d2.api.config.modules.inheritance;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.Locale;

public interface ID2InheritanceConfig {
    String D2_INHERITANCE_CONFIG = "d2_inheritance_config";
    String INHERIT_ATTR = "inherit_attr";
    String VD_INHERITANCE = "vd_inheritance";
    String VD_CONDITION = "vd_condition";
    String VD_WARNING = "vd_warning";
    String RELATION_INHERITANCE = "relation_inheritance";
    String RELATION_NAME = "relation_name";

    String getObjectName() throws DfException;

    int getInheritAttrCount() throws DfException;

    String getInheritAttrName(int index) throws DfException;

    /** Whether the virtual document structure of the source may be copied (never without source). */
    boolean canInheritVdStructure(IDfSysObject inheritedObject) throws DfException;

    /** The message shown when the structure may not be copied, for the locale ("" none). */
    String getVdRestrictedWarning(Locale locale) throws DfException;

    boolean isRelationInheritanceNone() throws DfException;

    boolean isRelationInheritanceOther() throws DfException;

    /** The relation made with the source when it is not D2_COPY_OF ("" none). */
    String getRelationInheritanceName() throws DfException;
}
