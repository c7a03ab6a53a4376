/* Stand-in for the D2 core library: an archive of a taxonomy (a d2_taxonomy_archive document named after the
   taxonomy, whose versions hold the XML exports of the taxonomy, levels included). */
package com.emc.d2.api.config.taxonomy;

import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface ID2TaxonomyArchive {
    String D2_TAXONOMY_ARCHIVE = "d2_taxonomy_archive";

    D2TaxonomyXmlParser getXmlParser() throws DfException;

    IDfVersionPolicy getVersionPolicy() throws DfException;

    IDfId getChronicleId() throws DfException;

    String getObjectName() throws DfException;
}
