/* Stand-in for the D2 core library: a facet computed over the results of a search: the attribute it groups the results
   by (its name) and the values found with their counts. */
package com.emc.d2.api.facets.search.facet;

import com.emc.d2.api.facets.search.facetvalue.ID2FacetValue;

import java.util.List;

public interface ID2Facet {
    /** The name of the attribute the facet is computed on. */
    String getName();

    /** The values of the facet, most frequent first. */
    List<ID2FacetValue> getValues();
}
