/*
 * Lists the objects related to a given repository object for the "detail_relations" view.
 * getDetailContent checks the id, makes sure the column list includes associate_id, and asks
 * getDQL for a query. It then runs that query through ContentBuilder and sorts the rows by the
 * view's preferences. getDQL loads the object and, if it is a sys object, builds a query from its
 * id, chronicle id and version labels. It picks the all-versions relation query or the plain one
 * depending on the show-version preference.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.queries.DqlRepeatingValuesList;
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
 * DEtail class to get the Relations for the objectId passed and its child relations
 * 
 * 
 */
public class Relations  extends AbstractDetail implements ID2Detail
{

    /**
     * Gives back an empty DocItems, never null, when the id is malformed.
     */
    public DocItems getDetailContent(D2fsContext context, String objectId) throws DfException, D2fsException
    {
        DocItems resultSet = new DocItems();

        if (!DfId.isObjectId(objectId))
        {
            return resultSet;
        }

        ID2cPreferences pref = context.getPreferences();

        // Starts empty and is passed to the builder as the set of selected ids.
        Set<String> listSelectedId = new TreeSet<String>();

        List<String> listColNames = pref.getColNames("detail_relations");

        // The associate_id column is added only when absent, so it is never listed twice and each
        // built item can carry the associated object's id.
        if (!listColNames.contains("associate_id"))
        {
            listColNames.add("associate_id");
        }

        String dql = getDQL(context, objectId);

        ContentBuilder builder = new ContentBuilder();

        // The same show-version flag that chose the query in getDQL is passed here, so the rows
        // are built the way they were queried.
        resultSet.getItems().addAll(builder.getListItem(context, dql, listColNames, listSelectedId, pref.isShowVersion(), null, null));
        DoclistComparator.sortDoclist(pref, "detail_relations", resultSet.getItems());
        return resultSet;
    }

    public String getDQL(D2fsContext context, String objectId) throws DfException, D2fsException
    {
        // getDQL can be called on its own, so it checks the id again and returns a null query for
        // a malformed one.
        IDfId id = new DfId(objectId);
        String query = null;

        if (!id.isObjectId())
        {
            return query;
        }

        IDfPersistentObject persistentObject = context.getSession().getObject(id);
        // instanceof is false for null as well, so a missing object and a non-sys object both give
        // a null query.
        if (!(persistentObject instanceof IDfSysObject))
            return query;
        
        ID2cPreferences pref = context.getPreferences();
        IDfSysObject sysObject = (IDfSysObject) persistentObject;
        IDfId chronicleId = sysObject.getChronicleId();
        
        // Holds every version label of the loaded version, passed to the manager with the
        // chronicle id.
        DqlRepeatingValuesList versionLabels = new DqlRepeatingValuesList(sysObject.getVersionLabels());
        

        // Copies the default attributes so that adding relation_description leaves the shared
        // constant unchanged.
        List<String> attrList = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
        attrList.add("relation_description");
        
        D2fsDqlManager manager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
        // With show-version on, the all-relations query is used, otherwise the plain relations
        // query; both get the same fixed base columns and the view's non-repeating columns.
        if (pref.isShowVersion())
        {
            query = manager.getDetailAllRelations(id, chronicleId, "r_object_id,upper(object_name),object_name,r_object_type,a_content_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag",
                    pref.getDQLColNamesWithoutRepeating("detail_relations", attrList), versionLabels);
        }
        else
        {
            query = manager.getDetailRelations(id, chronicleId, "r_object_id,upper(object_name),object_name,r_object_type,a_content_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag",
            		pref.getDQLColNamesWithoutRepeating("detail_relations", attrList), versionLabels);
        }

        return query;
    }
}
