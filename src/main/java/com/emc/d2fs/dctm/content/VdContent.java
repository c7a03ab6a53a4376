/*
 * Lists the content of a single document as doclist items, choosing one of three DQL shapes from
 * the document's link count and its assembled-from id. getContent gets the query from getDQL, runs
 * it through ContentBuilder with the 'vd' column preferences and the user's show-version
 * preference, and sorts the result by the 'vd' sort settings.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * class VdContent.
 */
public class VdContent extends AbstractContent implements ID2Content {

    /*
     * (non-Javadoc)
     * 
     * @see com.emc.d2fs.dctm.content.ID2Content#getContent(com.emc.d2fs.dctm.web.services.
     * D2fsContext, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode,
            String checkChildren) throws DfException, D2fsException {
        ContentBuilder cb;
        List<Item> listResult;
        ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
        Set<String> listSelectedId = new TreeSet<String>();
        // The 'vd' preference set supplies both the result columns here and the sort order used
        // below.
        List<String> listColNames = d2cPreferences.getColNames("vd");

        String pDql = getDQL(d2fsContext, contentId, viewMode, false);
        cb = new ContentBuilder();
        listResult = cb.getListItem(d2fsContext, pDql, listColNames, listSelectedId,
                d2cPreferences.isShowVersion(), viewMode, checkChildren);
        DoclistComparator.sortDoclist(d2cPreferences, "vd",
                listResult);

        return listResult;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.emc.d2fs.dctm.content.ID2Content#getDQL(com.emc.d2fs.dctm.web.services.D2fsContext,
     * java.lang.String, java.lang.String, boolean)
     */
    @Override
    public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode,
            boolean onlyForBrowser) throws DfException, D2fsException {
        StringBuilder sb = new StringBuilder(1024);
        String dqlColNames;
        IDfSysObject document;

        // Get preferences
        ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
        // The column fragment is appended straight after the fixed columns with no comma added
        // here, so it must carry its own separators.
        dqlColNames = d2cPreferences.getDQLColNamesWithoutRepeating(
                "vd", IColTypes.LIST_DEFAULT_ATTRIBUTES);
        // contentId must resolve to a sysobject, since its link count and assembled-from id drive
        // the query shape.
        document = (IDfSysObject) d2fsContext.getObject(contentId);

        // With no links, the query walks the assembly when the document has one and otherwise
        // returns just this document; with links, it walks the linked document tree.
        if (document.getLinkCount() == 0) {
            // A non-null assembled-from id selects the assembly walk, which returns each member
            // with its parent as associate_id and its depth as filter_depth.
            if (!document.getAssembledFromId().isNull()) {
                // Virtual document
                sb.append("select ");
                sb.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,"
                        + "r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,"
                        + "r_assembled_from_id,r_immutable_flag,r_frozen_flag");
                sb.append(",parent as associate_id,depth as filter_depth");
                sb.append(dqlColNames);
                sb.append(" from dm_sysobject(all) in assembly id('");
                sb.append(document.getObjectId());
                sb.append("') descend ");
            } else {
                // Simple document
                sb.append("select ");
                sb.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,"
                        + "r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,"
                        + "r_assembled_from_id,r_immutable_flag,r_frozen_flag");
                // The simple case yields exactly one row, with the document's own id as
                // associate_id and no depth column.
                sb.append(",r_object_id as associate_id");
                sb.append(dqlColNames);
                sb.append(" from dm_sysobject(all) where ");
                sb.append("r_object_id");
                sb.append(" = '");
                sb.append(document.getObjectId());
                sb.append("'");
            }
        } else {
            // Document with links
            sb.append("select ");
            sb.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,"
                    + "r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,"
                    + "r_assembled_from_id,r_immutable_flag,r_frozen_flag");
            sb.append(",parent as associate_id,depth as filter_depth");
            sb.append(dqlColNames);
            sb.append(" from dm_sysobject(all) in document id('");
            sb.append(document.getObjectId());
            sb.append("') descend ");
            // Only the CURRENT version of each descendant is returned in the linked-tree case.
            sb.append("with any r_version_label = 'CURRENT'");
        }

        return sb.toString();
    }

}
