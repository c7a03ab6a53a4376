/* Stand-in for the D2 core library: the D2 links (d2_link) of the versions of a document. A link belongs to the
   version of its source chronicle (src_doc_chron_id) labelled src_doc_version (empty: the CURRENT version); it is
   contextual when it is drawn on a content of that version (context_id set). Links follow the new versions a checkin
   makes; a cancelled checkout drops the links made for the version it would have made (a version label no version of
   the chronicle has; those the user may delete) and the records of the checkout made through a D2 link
   (d2_link_checkout of the document).
   Views with the links drawn on the PDF rendition need the PDF engine of D2, which is not here: no such rendition is
   made (getRenditionWithLinkForView gives null, the PDF is then served as stored). */
package com.emc.d2.api.d2link;

import com.emc.d2.api.d2link.resolvers.ID2linkResolvers;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class D2LinkManager {
    private final IDfSession m_session;
    private final ID2linkResolvers m_resolvers;

    public D2LinkManager(IDfSession session, ID2linkResolvers resolvers) {
        m_session = session;
        m_resolvers = resolvers;
    }

    /** Whether the version has a contextual link, for the resolvers' content, leading to an existing version. */
    public boolean hasContextualLink(IDfSysObject sysObject) throws DfException {
        for (ID2Link link : linksOf(m_session, sysObject)) {
            IDfId context = link.getId("context_id");
            if (context != null && !context.isNull() && m_resolvers.isForContent(link)
                && m_resolvers.resolve(link) != null) {
                return true;
            }
        }
        return false;
    }

    /** The PDF rendition with the contextual links drawn on it: null, drawing them needs D2's PDF engine (absent). */
    public File getRenditionWithLinkForView(IDfSysObject sysObject, File originalPdf) throws DfException {
        return null;
    }

    /** Gives the new version a copy of each link of the version labelled oldVersionLabel (src_doc_version set to the
        new version's label); nothing when the label is the new version's own (same version) or a copy exists. */
    public static void copyLinkToNewVersion(IDfSession session, IDfSysObject newVersion, String oldVersionLabel)
        throws DfException {
        String newLabel = newVersion.getVersionLabel(0);
        if (oldVersionLabel == null || oldVersionLabel.equals(newLabel)) {
            return;
        }
        String chronicle = newVersion.getChronicleId().getId();
        List<IDfId> existing = query(session, ID2Link.D2_LINK + " where src_doc_chron_id = '" + chronicle
            + "' and src_doc_version = '" + newLabel.replace("'", "''") + "'");
        Set<String> targets = new HashSet<String>();
        for (IDfId id : existing) {
            targets.add(target(session.getObject(id)));
        }
        for (IDfId id : query(session, ID2Link.D2_LINK + " where src_doc_chron_id = '" + chronicle
            + "' and src_doc_version = '" + oldVersionLabel.replace("'", "''") + "'")) {
            IDfSysObject link = (IDfSysObject) session.getObject(id);
            if (targets.add(target(link))) {
                IDfPersistentObject copy = session.getObject(link.saveAsNew(false));
                copy.setString("src_doc_version", newLabel);
                copy.save();
            }
        }
    }

    /** After the checkout of the object was cancelled: destroys the links of its chronicle made for a version that
        does not exist (those the session's user may delete), and the records of a checkout of the object made through
        a D2 link. */
    public static void deleteNewLinkOnCancelCheckout(IDfSession session, IDfSysObject sysObject) throws DfException {
        String chronicle = sysObject.getChronicleId().getId();
        Set<String> labels = new HashSet<String>();
        for (IDfId id : query(session, "dm_sysobject (all) where i_chronicle_id = '" + chronicle + "'")) {
            IDfSysObject version = (IDfSysObject) session.getObject(id);
            for (int i = 0; i < version.getVersionLabelCount(); i++) {
                labels.add(version.getVersionLabel(i));
            }
        }
        for (IDfId id : query(session, ID2Link.D2_LINK + " where src_doc_chron_id = '" + chronicle + "'")) {
            IDfSysObject link = (IDfSysObject) session.getObject(id);
            String version = link.getString("src_doc_version");
            if (version != null && version.trim().length() > 0 && !labels.contains(version.trim())
                && link.getPermit() >= IDfACL.DF_PERMIT_DELETE) {
                link.destroy();
            }
        }
        for (IDfId id : query(session, ID2LinkCheckout.D2_LINK_CHECKOUT + " where document_id = '"
            + sysObject.getObjectId() + "'")) {
            session.getObject(id).destroy();
        }
    }

    /** The links of the version: src_doc_version one of its labels, or empty when it is the CURRENT version. */
    private static List<ID2Link> linksOf(IDfSession session, IDfSysObject sysObject) throws DfException {
        Set<String> labels = new HashSet<String>();
        for (int i = 0; i < sysObject.getVersionLabelCount(); i++) {
            labels.add(sysObject.getVersionLabel(i));
        }
        List<ID2Link> links = new ArrayList<ID2Link>();
        for (IDfId id : query(session, ID2Link.D2_LINK + " where src_doc_chron_id = '" + sysObject.getChronicleId()
            + "'")) {
            IDfPersistentObject object = session.getObject(id);
            String version = object.getString("src_doc_version");
            version = version == null || version.trim().length() == 0 ? "CURRENT" : version.trim();
            if (object instanceof ID2Link && labels.contains(version)) {
                links.add((ID2Link) object);
            }
        }
        return links;
    }

    /** What a link leads to: destination chronicle, version and context. */
    private static String target(IDfPersistentObject link) throws DfException {
        return link.getString("dest_doc_chron_id") + "/" + link.getString("dest_doc_version") + "/"
            + link.getString("context_id");
    }

    private static List<IDfId> query(IDfSession session, String qualification) throws DfException {
        List<IDfId> ids = new ArrayList<IDfId>();
        IDfQuery query = new DfQuery();
        query.setDQL("select r_object_id from " + qualification);
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (col.next()) {
                ids.add(col.getId("r_object_id"));
            }
        } finally {
            col.close();
        }
        return ids;
    }
}
