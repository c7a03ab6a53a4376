/* Stand-in for the D2 core library: the class DFC serves the d2_linked_document_config objects with; the configuration
   of a document comes from the switch d2_documentset_switch named d2_linked_document_config. */
package com.emc.d2.api.config.modules.linkeddocument;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.Locale;

public class D2LinkedDocumentConfig extends D2ModuleConfig implements ID2LinkedDocumentConfig {
    /** The first configuration valid for the document and the user of its session, or null. */
    public static ID2LinkedDocumentConfig findValidConfig(IDfSysObject sysObject) throws DfException {
        return D2ConfigReader.findValidConfig(sysObject.getSession(), D2_LINKED_DOCUMENT_CONFIG, sysObject,
                ID2LinkedDocumentConfig.class);
    }

    private String field(String attr, int index) throws DfException {
        return D2ConfigReader.valueAt(D2ConfigReader.getValues(this, attr), index);
    }

    public int getLinkedDocumentCount() throws DfException {
        return D2ConfigReader.getValues(this, CREATE_CONFIG_NAME).size();
    }

    public String getCreateConfigName(int index) throws DfException {
        return field(CREATE_CONFIG_NAME, index);
    }

    public String getLinkType(int index) throws DfException {
        return field(LINK_TYPE, index);
    }

    public String getRelationName(int index) throws DfException {
        return field(RELATION_NAME, index);
    }

    public String getWarningMessage(int index, Locale locale) throws DfException {
        return D2ConfigReader.localized(field(WARNING_MESSAGE, index), locale);
    }

    public boolean isRequired(int index) throws DfException {
        return D2ConfigReader.isTrue(field(IS_REQUIRED, index));
    }

    public boolean isSilent(int index) throws DfException {
        return D2ConfigReader.isTrue(field(IS_SILENT, index));
    }
}
