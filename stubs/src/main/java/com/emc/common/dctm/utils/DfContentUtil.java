/*
 * Stand-in for the C6 common library: the contents of a sysobject (dmr_content objects whose parent_id holds the
 * object, with the page of each parent, full_format, page_modifier when set): lookup by format/page/modifier, primary
 * content or renditions (a rendition being any content other than the object's primary one, i_contents_id).
 */
package com.emc.common.dctm.utils;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.List;

public final class DfContentUtil {

    private DfContentUtil() {
    }

    /**
     * The id of the content of the object in the format, at the page (a negative page: any page), with the page
     * modifier (null: any modifier); the null id when there is none.
     */
    public static IDfId getContentId(IDfSession session, IDfId objectId, String format, int page, String pageModifier)
            throws DfException {
        List<IDfId> ids = findContents(session, objectId, format, page, pageModifier);
        return ids.isEmpty() ? DfId.DF_NULLID : ids.get(0);
    }

    /** Whether the object has a content (primary or rendition) in the format. */
    public static boolean hasContent(IDfSysObject sysObject, String format) throws DfException {
        return !findContents(sysObject.getSession(), sysObject.getObjectId(), format, -1, null).isEmpty();
    }

    /** Whether the object has a rendition (a content other than its primary content) in the format. */
    public static boolean hasRendition(IDfSysObject sysObject, String format) throws DfException {
        return hasRendition(sysObject, format, -1, null);
    }

    /** Whether the object has a rendition in the format at the page with the page modifier (see getContentId). */
    public static boolean hasRendition(IDfSysObject sysObject, String format, int page, String pageModifier)
            throws DfException {
        IDfId primary = sysObject.getContentsId();
        for (IDfId id : findContents(sysObject.getSession(), sysObject.getObjectId(), format, page, pageModifier)) {
            if (primary == null || !id.getId().equals(primary.getId())) {
                return true;
            }
        }
        return false;
    }

    static List<IDfId> findContents(IDfSession session, IDfId objectId, String format, int page, String pageModifier)
            throws DfException {
        List<IDfId> result = new ArrayList<IDfId>();
        if (objectId == null || objectId.isNull() || format == null || !DfTypeUtil.isInstalled(session, "dmr_content")) {
            return result;
        }
        List<IDfId> candidates = new ArrayList<IDfId>();
        IDfQuery query = new DfQuery();
        query.setDQL("select r_object_id from dmr_content where any parent_id = '" + objectId.getId() + "'");
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (col.next()) {
                candidates.add(col.getId("r_object_id"));
            }
        } finally {
            col.close();
        }
        for (IDfId id : candidates) {
            IDfPersistentObject content = session.getObject(id);
            if (!format.equals(content.getString("full_format"))) {
                continue;
            }
            if (pageModifier != null) {
                String modifier = content.hasAttr("page_modifier") ? content.getString("page_modifier") : "";
                if (!pageModifier.equals(modifier == null ? "" : modifier)) {
                    continue;
                }
            }
            boolean pageMatches = page < 0;
            for (int i = 0; !pageMatches && i < content.getValueCount("parent_id"); i++) {
                if (objectId.getId().equals(content.getRepeatingId("parent_id", i).getId())) {
                    int contentPage = i < content.getValueCount("page") ? content.getRepeatingInt("page", i) : 0;
                    pageMatches = contentPage == page;
                }
            }
            if (pageMatches) {
                result.add(id);
            }
        }
        return result;
    }
}
