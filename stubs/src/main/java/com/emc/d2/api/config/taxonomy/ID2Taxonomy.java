/* Stand-in for the D2 core library: a D2 taxonomy (d2_taxonomy object): the dictionaries of its levels (repeating
   level_name) and the tree of values of its XML content (see D2TaxonomyXmlParser). */
package com.emc.d2.api.config.taxonomy;

import com.emc.common.java.xml.XmlNode;
import com.seldevia.fc.common.DfException;

public interface ID2Taxonomy {
    String D2_TAXONOMY = "d2_taxonomy";
    String LEVEL_NAME = "level_name";

    int getLevelCount() throws DfException;

    String getLevelName(int index) throws DfException;

    String getObjectName() throws DfException;

    /** The tree of values, or null when the taxonomy has none. */
    XmlNode getXmlValues() throws DfException;
}
