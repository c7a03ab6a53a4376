/* Stand-in for the D2 core library: a D2 link object (d2_link), pointing to a version of a document
   (dest_doc_chron_id, dest_doc_version). */
package com.emc.d2.api.d2link;

import com.seldevia.fc.client.IDfPersistentObject;

public interface ID2Link extends IDfPersistentObject {
    String D2_LINK = "d2_link";
}
