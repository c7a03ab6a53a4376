/* Stand-in for the D2 core library: an archive of a dictionary (a d2_dictionary_archive document named after the
   dictionary, d2_dictionary_name naming it, whose versions hold the XML exports of the dictionary). */
package com.emc.d2.api.config.dictionary;

import com.emc.common.java.xml.XmlDocument;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface ID2DictionaryArchive extends IDfSysObject {
    String D2_DICTIONARY_ARCHIVE = "d2_dictionary_archive";
    String DICTIONARY_NAME = "d2_dictionary_name";

    /** The reader of the archived export (empty when the archive has no content). */
    D2DictionaryXmlParser getXmlParser() throws DfException;

    /** The archived export (an empty dictionary node when the archive has no content). */
    XmlDocument getXmlDocument() throws DfException;

    /** The name of the archived dictionary (d2_dictionary_name, else the archive's name). */
    String getDictionaryName() throws DfException;

    void setDictionnaryName(String dictionaryName) throws DfException;

    /** Gives the archive that ACL (acl_name / acl_domain); null leaves its ACL as it is. */
    void setACL(IDfACL acl) throws DfException;

    IDfVersionPolicy getVersionPolicy() throws DfException;

    IDfId getChronicleId() throws DfException;
}
