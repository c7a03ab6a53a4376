/* Stand-in for the D2 core library: one value of a search facet and the number of results that have it. */
package com.emc.d2.api.facets.search.facetvalue;

public interface ID2FacetValue {
    String getValue();

    int getCount();
}
