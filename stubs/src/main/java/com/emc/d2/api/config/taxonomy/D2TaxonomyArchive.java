/* Stand-in for the D2 core library: the class DFC serves the d2_taxonomy_archive documents with. */
package com.emc.d2.api.config.taxonomy;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public class D2TaxonomyArchive extends DfSysObject implements ID2TaxonomyArchive {
    /** The archive (current version) of the named taxonomy, or null when it was never archived. */
    public static ID2TaxonomyArchive getInstanceByTaxonomyName(IDfSession session, String taxonomyName) throws DfException {
        IDfPersistentObject object = D2ConfigReader.getByName(session, D2_TAXONOMY_ARCHIVE, taxonomyName);
        return object instanceof ID2TaxonomyArchive ? (ID2TaxonomyArchive) object : null;
    }

    public D2TaxonomyXmlParser getXmlParser() throws DfException {
        return new D2TaxonomyXmlParser(D2ConfigReader.getXmlContent(this));
    }
}
