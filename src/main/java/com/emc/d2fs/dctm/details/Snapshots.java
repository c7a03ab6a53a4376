/*
 * Lists the snapshots of a repository object for the "detail_snapshots" view. getDetailContent
 * checks the id, gets a query from getDQL, builds the rows with ContentBuilder and sorts them by
 * the view's preferences. getDQL builds a query only for valid ids with type part 8 or 9 whose
 * object loads. The query is keyed on the object's chronicle id, so it covers the whole version
 * tree and not one version.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfSysObject;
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

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * DEtail class to get the Snapshots for the objectId passed
 *
 */
public class Snapshots extends AbstractDetail implements ID2Detail{

	/**
	 * A malformed id gives back an empty, non-null DocItems.
	 */
	public DocItems getDetailContent(D2fsContext context, String objectId) throws DfException, D2fsException {

		DocItems resultSet = new DocItems();

		if (DfId.isObjectId(objectId)) {

			ID2cPreferences pref = context.getPreferences();

			Set<String> listSelectedId= new TreeSet<String>();

			List<String> listColNames = pref.getColNames("detail_snapshots");

			String dql = getDQL(context, objectId);

			ContentBuilder builder = new ContentBuilder();

			resultSet.getItems().addAll(builder.getListItem(context, dql, listColNames, listSelectedId, pref.isShowVersion(), null, null));
			DoclistComparator.sortDoclist(pref, "detail_snapshots", resultSet.getItems());

		}

		return resultSet;
	}

	@Override
	public String getDQL(D2fsContext context, String objectId) throws DfException, D2fsException {

		String dql = null;

		IDfId id = new DfId(objectId);

		// For any other type part, or for an invalid id, the query stays null.
		if(id.isObjectId() && ((id.getTypePart() == 8) || (id.getTypePart() == 9))){
			IDfSysObject sysObject = (IDfSysObject) context.getSession().getObject(id);

			// A null object leaves the query null.
			if(sysObject!=null){
				ID2cPreferences pref = context.getPreferences();
				D2fsDqlManager manager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
				// Passes fixed base columns plus the view's configured columns, which are resolved
				// against the default attribute list; unlike the relations view, repeating columns
				// are not filtered out.
				dql = manager.getDetailSnapshots(sysObject.getChronicleId(), "r_object_id,upper(object_name),object_name,r_object_type,a_content_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag", pref.getDQLColNames("detail_snapshots",IColTypes.LIST_DEFAULT_ATTRIBUTES));
			}

		}

		return dql;
	}
}
