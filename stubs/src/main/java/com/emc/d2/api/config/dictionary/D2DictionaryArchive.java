/* Stand-in for the D2 core library: the class DFC serves the d2_dictionary_archive documents with. */
package com.emc.d2.api.config.dictionary;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.DfSysObject;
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

    public D2DictionaryXmlParser getXmlParser() throws DfException {
        return new D2DictionaryXmlParser(D2ConfigReader.getXmlContent(this));
    }
}
