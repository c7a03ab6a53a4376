/* Stand-in for the D2 core library: a virtual document template configuration (d2_vdtemplate_config object): how the
   components of a template are given to a virtual document: as copies (copy_mode "copy", the default: new documents
   copied from the template components, components of theirs copied too, filed in the folder of the virtual document)
   or as references (copy_mode "reference": the template components themselves); applied at once or in the background
   (is_asynchronous). */
package com.emc.d2.api.config.modules.vdtemplate;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.List;

public interface ID2VDTemplateConfig {
    String D2_VDTEMPLATE_CONFIG = "d2_vdtemplate_config";
    String UNDER_CONSTRUCTION = "under_construction";
    String COPY_MODE = "copy_mode";
    String IS_ASYNCHRONOUS = "is_asynchronous";

    String getObjectName() throws DfException;

    /** The label for a locale ("fr", "fr_FR"), or null. */
    String getLabelValue(String locale) throws DfException;

    /** Whether the configuration is applied in the background. */
    boolean isAsynchronous() throws DfException;

    /** Gives the virtual document the components of the template (after its own ones); the ids of the components
        added (none yet when asynchronous). */
    List<IDfId> apply(IDfSysObject sysObject, IDfSysObject vdTemplate, boolean asynchronous) throws DfException;

    /** Makes the templates (sysobjects) components of the virtual document after its component at the index
        afterIndex (-1: first); the ids of the components added (none yet when asynchronous). */
    List<IDfId> apply(IDfSysObject sysObject, List<?> templates, int afterIndex, boolean asynchronous)
        throws DfException;
}
