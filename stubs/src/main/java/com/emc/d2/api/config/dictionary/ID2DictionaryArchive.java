/* Stand-in for the D2 core library: an archive of a dictionary (a d2_dictionary_archive document named after the
   dictionary, whose versions hold the XML exports of the dictionary). */
package com.emc.d2.api.config.dictionary;

import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface ID2DictionaryArchive {
    String D2_DICTIONARY_ARCHIVE = "d2_dictionary_archive";

    /** The reader of the archived export (empty when the archive has no content). */
    D2DictionaryXmlParser getXmlParser() throws DfException;

    IDfVersionPolicy getVersionPolicy() throws DfException;

    IDfId getChronicleId() throws DfException;
}
