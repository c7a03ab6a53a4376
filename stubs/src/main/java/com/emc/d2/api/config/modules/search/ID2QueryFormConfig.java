/* Stand-in for the D2 core library: a query form configuration (d2_queryform_config object), labelled by locale. */
package com.emc.d2.api.config.modules.search;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.Locale;

public interface ID2QueryFormConfig {
    String D2_QUERYFORM_CONFIG = "d2_queryform_config";
    String PROPERTY_PAGE = "property_page";
    String DEFAULT_VALUE = "default_value";

    String getObjectName() throws DfException;

    IDfId getObjectId() throws DfException;

    /** The label for the locale, or null. */
    String getLabel(Locale locale) throws DfException;

    /** The property page (d2_property_config name) the form shows ("" when none). */
    String getPropertyPage() throws DfException;

    /** The default value configuration (d2_default_value_config name) of the form's fields ("" when none). */
    String getDefaultValue() throws DfException;
}
