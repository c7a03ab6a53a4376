/* Stand-in for the D2 core library: an archive of a taxonomy (a d2_taxonomy_archive document named after the
   taxonomy, d2_taxonomy_name naming it, whose versions hold the XML exports of the taxonomy, levels included). */
package com.emc.d2.api.config.taxonomy;

import com.emc.common.java.xml.XmlDocument;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface ID2TaxonomyArchive extends IDfSysObject {
    String D2_TAXONOMY_ARCHIVE = "d2_taxonomy_archive";
    String TAXONOMY_NAME = "d2_taxonomy_name";

    D2TaxonomyXmlParser getXmlParser() throws DfException;

    /** The archived export (an empty taxonomy node when the archive has no content). */
    XmlDocument getXmlDocument() throws DfException;

    /** The name of the archived taxonomy (d2_taxonomy_name, else the archive's name). */
    String getTaxonomyName() throws DfException;

    void setTaxonomyName(String taxonomyName) throws DfException;

    /** Gives the archive that ACL (acl_name / acl_domain); null leaves its ACL as it is. */
    void setACL(IDfACL acl) throws DfException;

    IDfVersionPolicy getVersionPolicy() throws DfException;

    IDfId getChronicleId() throws DfException;

    String getObjectName() throws DfException;
}
