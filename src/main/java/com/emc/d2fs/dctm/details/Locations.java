/*
 * Lists the folders where a repository object is filed, for its details panel. getDetailContent
 * checks the id syntax, asks getDQL for a query, and only when one comes back runs it with the
 * 'detail_locations' columns and sorts the items; otherwise it returns an empty DocItems. getDQL
 * picks a query shape from the type part of the id and gets the DQL text from D2fsDqlManager.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The Class Locations.
 */
public class Locations extends AbstractDetail implements ID2Detail {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.emc.d2fs.dctm.details.ID2Detail#getDetailContent(com.emc.d2fs.dctm.web.services
     * .D2fsContext, java.lang.String)
     */
    @Override
    public DocItems getDetailContent(D2fsContext d2fsContext, String objectId)
            throws DfException, D2fsException {
        ID2cPreferences d2cPreferences;
        ContentBuilder cb;
        Set<String> setSelectedId = new TreeSet<String>();
        DocItems ditResult = new DocItems();

        // A string that is not an object id yields the empty DocItems without any query.
        if (DfId.isObjectId(objectId)) {
            String pDql = getDQL(d2fsContext, objectId);

            // getDQL returns null for the cabinet type part, which also leaves the result empty.
            if (pDql != null) {
                // Get preferences
                d2cPreferences = d2fsContext.getPreferences();
                List<String> listColNames = d2cPreferences
                        .getColNames("detail_locations");

                cb = new ContentBuilder();
                ditResult.getItems().addAll(cb.getListItem(d2fsContext, pDql, listColNames,
                        setSelectedId, d2cPreferences.isShowVersion(), null, null));
                DoclistComparator.sortDoclist(d2cPreferences,
                        "detail_locations", ditResult.getItems());
            }
        }
        return ditResult;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.emc.d2fs.dctm.details.ID2Detail#getDQL(com.emc.d2fs.dctm.web.services.D2fsContext,
     * java.lang.String)
     */
    @Override
    public String getDQL(D2fsContext d2fsContext, String objectId) throws DfException, D2fsException {
        String pDql;
        // Empty means current versions only; (all) reaches only the non-folder query, as the
        // folder query takes no version scope.
        String strShowVersion = "";

        IDfId dmId = new DfId(objectId);

        ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
        if (d2cPreferences.isShowVersion()) {
            strShowVersion = "(all)";
        }

        // The copy gets r_folder_path added so the location path is among the requested columns
        // without changing the shared default list.
        List<String> tmpFilter = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
        tmpFilter.add(DfDocbaseConstants.R_FOLDER_PATH);
        D2fsDqlManager fmDqlGenerator = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);

        // Type part 12 yields no query, 11 uses the folder query, and any other type part uses the
        // general sysobject query.
        if (dmId.getTypePart() == 12) {
            // Cabinet: no location
            pDql = null;
        } else if (dmId.getTypePart() == 11) {
            // Get folder location
            pDql = fmDqlGenerator.getDetailLocationsFolder(
                    (IDfFolder) d2fsContext.getObject(objectId),
                    "r_object_id,upper(object_name),object_name,r_object_type,a_content_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag",
                    d2cPreferences.getDQLColNames(
                            "detail_locations",
                            tmpFilter));
        } else {
            // Any object id reaching this branch is fetched and cast to a sysobject.
            pDql = fmDqlGenerator.getDetailLocations(
                    (IDfSysObject) d2fsContext.getObject(objectId),
                            "r_object_id,upper(object_name),object_name,r_object_type,a_content_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag",
                            d2cPreferences.getDQLColNames(
                                    "detail_locations",
                                    tmpFilter), strShowVersion);
        }
        // Null only in the type-part 12 case.
        return pDql;
    }
}
