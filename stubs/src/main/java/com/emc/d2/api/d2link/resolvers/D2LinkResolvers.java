/* Stand-in for the D2 core library: resolves D2 links with a session, for a content of the document (see
   ID2linkResolvers). */
package com.emc.d2.api.d2link.resolvers;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.d2link.ID2Link;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.util.LinkedHashMap;
import java.util.Map;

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

    public Map<String, String> getLinkValidityForSrcDoc(IDfId srcChronicleId, String versionLabel) throws DfException {
        Map<String, String> result = new LinkedHashMap<String, String>();
        String label = versionLabel == null ? "" : versionLabel.trim();
        for (String[] row : D2ConfigReader.select(m_session, "select r_object_id from " + ID2Link.D2_LINK
            + " where src_doc_chron_id = " + D2ConfigReader.quote(srcChronicleId.getId())
            + " and (src_doc_version is nullstring or src_doc_version = " + D2ConfigReader.quote(label)
            + ") order by r_object_id", "r_object_id")) {
            ID2Link link = (ID2Link) m_session.getObject(new DfId(row[0]));
            if (isForContent(link)) {
                result.put(row[0], getLinkState(link));
            }
        }
        return result;
    }

    private String getLinkState(ID2Link link) throws DfException {
        String actionType = link.hasAttr("action_type") ? link.getString("action_type") : "";
        if ("URL".equalsIgnoreCase(actionType)) {
            return "URL";
        } else if ("Launch".equalsIgnoreCase(actionType)) {
            return "Launch";
        }
        IDfId chronicleId = link.getId("dest_doc_chron_id");
        if (chronicleId == null || chronicleId.isNull()) {
            return "d2_link_dead";
        }
        if (m_session.getIdByQualification("dm_sysobject (all) where i_chronicle_id = '" + chronicleId + "'").isNull()) {
            return "d2_link_deleted";
        }
        IDfSysObject target = resolve(link);
        if (target == null) {
            return "d2_link_invalid_version";
        }
        String validity = link.hasAttr("validity") ? link.getString("validity") : "";
        if ("latest".equalsIgnoreCase(validity) && target.findString("r_version_label", "CURRENT") < 0) {
            return "d2_link_not_latest_version";
        }
        return "d2_link_valid";
    }
}
