/* Stand-in for the D2 core library: resolves the D2 links (d2_link) of a document for one of its contents: the
   version each link leads to. */
package com.emc.d2.api.d2link.resolvers;

import com.emc.d2.api.d2link.ID2Link;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface ID2linkResolvers {
    /** The content the links are resolved for (the null id: any content of the document). */
    IDfId getContentId();

    /** Whether the link belongs to the content resolved for (its context_id, when set, is that content). */
    boolean isForContent(ID2Link link) throws DfException;

    /** The version the link leads to (dest_doc_chron_id, version dest_doc_version, CURRENT when empty), or null when it
        no longer exists or cannot be seen. */
    IDfSysObject resolve(ID2Link link) throws DfException;
}
