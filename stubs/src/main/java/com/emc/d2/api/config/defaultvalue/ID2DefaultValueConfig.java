/* Stand-in for the D2 core library: a default value configuration (d2_default_value_config object): the values a new
   document gets (parallel repeating attr_name / attr_value; a value may hold $-values, e.g. $USER, $value(title) of
   the document it inherits from, and the values of a repeating attribute are separated by "¬"). */
package com.emc.d2.api.config.defaultvalue;

import com.seldevia.fc.common.DfException;

import java.util.Map;

public interface ID2DefaultValueConfig {
    String D2_DEFAULT_VALUE_CONFIG = "d2_default_value_config";
    String ATTR_NAME = "attr_name";
    String ATTR_VALUE = "attr_value";

    String getObjectName() throws DfException;

    /** Attribute -> default value (as written, $-values included), in the order of the configuration. */
    Map<String, String> getDefaultValues() throws DfException;
}
