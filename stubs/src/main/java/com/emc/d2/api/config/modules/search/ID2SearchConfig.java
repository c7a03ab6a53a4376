/* Stand-in for the D2 core library: a search configuration (d2_search_config object): the types the user may search
   (repeating type_name), the searchable attributes of each (parallel repeating attr_type / attr_name), the facets
   (parallel facet_type / facet_attr) and the value assistance of attributes (parallel mapping_type, mapping_attr,
   mapping_value_type - 0 dictionary, 1 DQL -, mapping_dictionary, mapping_alias_locale, mapping_dql; an empty
   type applies to every type). */
package com.emc.d2.api.config.modules.search;

import com.seldevia.fc.common.DfException;

import java.util.List;
import java.util.Map;

public interface ID2SearchConfig {
    String D2_SEARCH_CONFIG = "d2_search_config";
    String TYPE_NAME = "type_name";
    String ATTR_TYPE = "attr_type";
    String ATTR_NAME = "attr_name";
    String FACET_TYPE = "facet_type";
    String FACET_ATTR = "facet_attr";
    /** Repeating, parallel to facet_attr: whether the facet is shown by default (no value: it is). */
    String FACET_DEFAULT = "facet_default";

    /** The types the configuration lets search (a new list). */
    List<String> getSearchTypeNames() throws DfException;

    /** The searchable attributes of the type (a new list). */
    List<String> getAttrNames(String typeName) throws DfException;

    /** Facet attribute -> its type. */
    Map<String, String> getFacets() throws DfException;

    /** The facets shown by default (facet attribute -> its type). */
    Map<String, String> getDefaultFacets() throws DfException;
}
