/* Stand-in for the D2 core library: resolves D2 links with a session, for a content of the document (see
   ID2linkResolvers). */
package com.emc.d2.api.d2link.resolvers;

import com.emc.d2.api.d2link.ID2Link;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

public class D2LinkResolvers implements ID2linkResolvers {
    private final IDfSession m_session;
    private final IDfId m_contentId;

    public D2LinkResolvers(IDfSession session, IDfId contentId) {
        m_session = session;
        m_contentId = contentId == null ? DfId.DF_NULLID : contentId;
    }

    public IDfId getContentId() {
        return m_contentId;
    }

    public boolean isForContent(ID2Link link) throws DfException {
        IDfId context = link.getId("context_id");
        return m_contentId.isNull() || context == null || context.isNull() || context.equals(m_contentId);
    }

    public IDfSysObject resolve(ID2Link link) throws DfException {
        IDfId chronicleId = link.getId("dest_doc_chron_id");
        if (chronicleId == null || chronicleId.isNull()) {
            return null;
        }
        String version = link.getString("dest_doc_version");
        if (version == null || version.trim().length() == 0) {
            version = "CURRENT";
        }
        IDfPersistentObject target = m_session.getObjectByQualification("dm_sysobject (all) where i_chronicle_id = '"
            + chronicleId + "' and any r_version_label = '" + version.trim().replace("'", "''") + "'");
        return target instanceof IDfSysObject ? (IDfSysObject) target : null;
    }
}
