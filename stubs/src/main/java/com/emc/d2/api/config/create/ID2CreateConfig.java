/* Stand-in for the D2 core library: a creation configuration (d2_create_config object): the dictionaries whose values
   the user picks in turn (levels, with the attribute each one fills) and the rows telling, for each combination of
   values, the type and the configurations of the new document. */
package com.emc.d2.api.config.create;

import com.seldevia.fc.common.DfException;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public interface ID2CreateConfig {
    String D2_CREATE_CONFIG = "d2_create_config";
    /** Repeating, parallel: the dictionaries of the levels and the attributes they fill (empty: none). */
    String DICTIONARY_NAME = "dictionary_name";
    String ATTR_NAME = "attr_name";
    /** Repeating: the creation modes the configuration serves (none: all). */
    String CREATION_MODE = "creation_mode";
    /** The group whose members may use the configuration (empty: everybody). */
    String CONDITION_GROUP = "condition_group";
    String SKIP_EDIT_CONTENT = "skip_edit_content";
    String INHERITANCE_HIDDEN = "inheritance_hidden";
    String INHERITANCE_PROPERTIES = "inheritance_properties";
    String INHERITANCE_CONTENT = "inheritance_content";
    String INHERITANCE_VD = "inheritance_vd";
    /** Repeating, parallel: the rows; value_dictionary_values holds the values of the levels separated by a "¬". */
    String VALUE_DICTIONARY_VALUES = "value_dictionary_values";
    String VALUE_TYPE_NAME = "value_type_name";
    String VALUE_PROPERTY_CONFIG = "value_property_config";
    String VALUE_O2_CONFIG = "value_o2_config";
    String VALUE_START_VERSION = "value_start_version";
    String VALUE_ATTR_INHERITANCE = "value_attr_inheritance";
    String VALUE_LIFECYCLE = "value_lifecycle";
    String VALUE_DEFAULT_VALUE = "value_default_value";
    String VALUE_WORKFLOW = "value_workflow";

    String getObjectName() throws DfException;

    String getLabelValue(Locale locale) throws DfException;

    String getConditionGroupName() throws DfException;

    int getDictionaryCount() throws DfException;

    String getDictionaryName(int index) throws DfException;

    /** The attribute the level fills, "" when none. */
    String getAttrName(int index) throws DfException;

    Set<D2CreateValueConfig> getValues() throws DfException;

    /** The first row whose level values are the given ones (an empty value of the row takes any), or null. */
    D2CreateValueConfig getCreateValueConfig(List<String> dictionaryValues) throws DfException;

    boolean isSkipEditContent() throws DfException;

    boolean isInheritanceHidden() throws DfException;

    boolean isInheritanceProperties() throws DfException;

    boolean isInheritanceContent() throws DfException;

    boolean isInheritanceVd() throws DfException;
}
