/* Stand-in for the D2 core library: the class DFC serves the d2_taxonomy_archive documents with. */
package com.emc.d2.api.config.taxonomy;

import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public class D2TaxonomyArchive extends DfSysObject implements ID2TaxonomyArchive {
    /** The archive (current version) of the named taxonomy, or null when it was never archived. */
    public static ID2TaxonomyArchive getInstanceByTaxonomyName(IDfSession session, String taxonomyName) throws DfException {
        IDfPersistentObject object = D2ConfigReader.getByName(session, D2_TAXONOMY_ARCHIVE, taxonomyName);
        return object instanceof ID2TaxonomyArchive ? (ID2TaxonomyArchive) object : null;
    }

    /** A new archive (not saved). */
    public static ID2TaxonomyArchive newObject(IDfSession session) throws DfException {
        IDfPersistentObject object = session.newObject(D2_TAXONOMY_ARCHIVE);
        if (!(object instanceof ID2TaxonomyArchive)) {
            throw new DfException("The objects of the type " + D2_TAXONOMY_ARCHIVE + " are not served with the class "
                    + D2TaxonomyArchive.class.getName() + " (class of the type in the repository data)");
        }
        return (ID2TaxonomyArchive) object;
    }

    public D2TaxonomyXmlParser getXmlParser() throws DfException {
        return new D2TaxonomyXmlParser(D2ConfigReader.getXmlContent(this));
    }

    public XmlDocument getXmlDocument() throws DfException {
        XmlDocument document = D2ConfigReader.getXmlContent(this);
        return document != null ? document : new XmlDocument(new XmlNode("taxonomy"));
    }

    public String getTaxonomyName() throws DfException {
        String name = D2ConfigReader.getString(this, TAXONOMY_NAME);
        return name == null || name.length() == 0 ? getObjectName() : name;
    }

    public void setTaxonomyName(String taxonomyName) throws DfException {
        setString(TAXONOMY_NAME, taxonomyName);
    }

    public void setACL(IDfACL acl) throws DfException {
        D2ConfigReader.setACL(this, acl);
    }
}
