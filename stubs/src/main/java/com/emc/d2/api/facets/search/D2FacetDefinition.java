/* Stand-in for the D2 core library: the definition of the facets of D2 searches: a facet is defined by the attribute
   it is computed on. */
package com.emc.d2.api.facets.search;

import com.emc.d2.api.facets.search.facet.ID2Facet;

public final class D2FacetDefinition {
    private D2FacetDefinition() {
    }

    /** The name of the facet's definition: the attribute it is computed on. */
    public static String getFacetName(ID2Facet facet) {
        return facet == null ? null : facet.getName();
    }
}
