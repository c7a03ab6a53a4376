/* Stand-in for the D2 core library: a D2 link object (d2_link), made from a version of a source document
   (src_doc_chron_id, src_doc_version) and pointing to a version of a document (dest_doc_chron_id, dest_doc_version);
   action_type tells what opening it does (e.g. URL). */
package com.emc.d2.api.d2link;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

public interface ID2Link extends IDfPersistentObject {
    String D2_LINK = "d2_link";

    /** The version of the source document the link was made from (the CURRENT one when no version is recorded),
        or null when it no longer exists. */
    IDfSysObject getSrcObject() throws DfException;
}
