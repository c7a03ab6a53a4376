/* Stand-in for the D2 core library: resolves the D2 links (d2_link) of a document for one of its contents: the
   version each link leads to. */
package com.emc.d2.api.d2link.resolvers;

import com.emc.d2.api.d2link.ID2Link;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.Map;

public interface ID2linkResolvers {
    /** The content the links are resolved for (the null id: any content of the document). */
    IDfId getContentId();

    /** Whether the link belongs to the content resolved for (its context_id, when set, is that content). */
    boolean isForContent(ID2Link link) throws DfException;

    /** The version the link leads to (dest_doc_chron_id, version dest_doc_version, CURRENT when empty), or null when it
        no longer exists or cannot be seen. */
    IDfSysObject resolve(ID2Link link) throws DfException;

    /** The D2 links made from a version of a source document (its chronicle and version label; links recorded
        without version count for every version) for the content resolved for: link id -> state, one of
        d2_link_valid, d2_link_dead (no target recorded), d2_link_deleted (no version of the target is left),
        d2_link_invalid_version (the target has no version of the label the link names), d2_link_not_latest_version
        (a link of validity "latest" leading to a version that is not CURRENT), or the action type of links opening
        no document (URL, Launch). */
    Map<String, String> getLinkValidityForSrcDoc(IDfId srcChronicleId, String versionLabel) throws DfException;
}
