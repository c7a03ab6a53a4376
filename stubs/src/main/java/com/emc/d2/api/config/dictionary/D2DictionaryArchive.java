/* Stand-in for the D2 core library: the class DFC serves the d2_dictionary_archive documents with. */
package com.emc.d2.api.config.dictionary;

import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public class D2DictionaryArchive extends DfSysObject implements ID2DictionaryArchive {
    /** The archive (current version) of the named dictionary, or null when it was never archived. */
    public static ID2DictionaryArchive getInstanceByDictionaryName(IDfSession session, String dictionaryName)
            throws DfException {
        IDfPersistentObject object = D2ConfigReader.getByName(session, D2_DICTIONARY_ARCHIVE, dictionaryName);
        return object instanceof ID2DictionaryArchive ? (ID2DictionaryArchive) object : null;
    }

    /** A new archive (not saved). */
    public static ID2DictionaryArchive newObject(IDfSession session) throws DfException {
        IDfPersistentObject object = session.newObject(D2_DICTIONARY_ARCHIVE);
        if (!(object instanceof ID2DictionaryArchive)) {
            throw new DfException("The objects of the type " + D2_DICTIONARY_ARCHIVE + " are not served with the class "
                    + D2DictionaryArchive.class.getName() + " (class of the type in the repository data)");
        }
        return (ID2DictionaryArchive) object;
    }

    public D2DictionaryXmlParser getXmlParser() throws DfException {
        return new D2DictionaryXmlParser(D2ConfigReader.getXmlContent(this));
    }

    public XmlDocument getXmlDocument() throws DfException {
        XmlDocument document = D2ConfigReader.getXmlContent(this);
        return document != null ? document : new XmlDocument(new XmlNode("dictionary"));
    }

    public String getDictionaryName() throws DfException {
        String name = D2ConfigReader.getString(this, DICTIONARY_NAME);
        return name == null || name.length() == 0 ? getObjectName() : name;
    }

    public void setDictionnaryName(String dictionaryName) throws DfException {
        setString(DICTIONARY_NAME, dictionaryName);
    }

    public void setACL(IDfACL acl) throws DfException {
        D2ConfigReader.setACL(this, acl);
    }
}
