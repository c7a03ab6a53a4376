/*
 * Lists the retainers placed on a repository object for the "detail_retentions" view.
 * getDetailContent checks the id, gets a query from getDQL, builds the rows with ContentBuilder
 * and sorts them by the view's preferences. getDQL builds a query only for ids with type part 8,
 * 9, 11 or 12 whose object loads. The object must also hold at least one retainer. In every other
 * case it returns null.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.queries.DqlRepeatingValuesList;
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
 * DEtail class to get the Retentions for the objectId passed
 * 
 */
public class Retentions extends AbstractDetail implements ID2Detail
{

	/**
	 * A malformed id skips the query and gives back an empty, non-null DocItems.
	 */
	public DocItems getDetailContent(D2fsContext context, String objectId) throws DfException, D2fsException
	{

		DocItems resultSet = new DocItems();

		if (DfId.isObjectId(objectId))
		{

			ID2cPreferences pref = context.getPreferences();

			Set<String> listSelectedId = new TreeSet<String>();

			List<String> listColNames = pref.getColNames("detail_retentions");

			String dql = getDQL(context, objectId);

			ContentBuilder builder = new ContentBuilder();

			resultSet.getItems().addAll(builder.getListItem(context, dql, listColNames, listSelectedId, pref.isShowVersion(), null, null));
			DoclistComparator.sortDoclist(pref, "detail_retentions", resultSet.getItems());
		}

		return resultSet;
	}

	@Override
	public String getDQL(D2fsContext context, String objectId) throws DfException, D2fsException {

		String dql = null;

		IDfId id = new DfId(objectId);
		// The type part is read before the validity check, but it is used only after that check
		// passes.
		int intTypePart = id.getTypePart();

		if (!id.isObjectId())
			return dql;

		if ((intTypePart == 9) || (intTypePart == 8) || (intTypePart == 11) || (intTypePart == 12))
		{
			IDfSysObject sysObject = null;
            // A load failure is caught and turned into a null query, so this view shows nothing
            // instead of failing.
            try
            {
                sysObject = (IDfSysObject) context.getSession().getObject(id);
            }
            catch (DfException e)
            {
                return dql;
            }

			if (sysObject == null)
				return dql;

			// Keeps the retainer ids in order without duplicates; for retainers A, B, A the list
			// becomes A, B.
			List<String> retainerIds = new ArrayList<String>();
			int iNbRetainers = sysObject.getRetainerCount();

			for (int i = 0; i < iNbRetainers; i++)
			{
				IDfId idRetainer = sysObject.getRetainerId(i);

				if (!retainerIds.contains(idRetainer.getId()))
				{
					retainerIds.add(idRetainer.getId());
				}

			}

			// An object with no retainers gives a null query instead of one with an empty value
			// list.
			if (retainerIds.size() == 0)
				return dql;

			// The distinct retainer ids are passed as one repeating-values list to the retention
			// query.
			DqlRepeatingValuesList list = new DqlRepeatingValuesList(retainerIds, true);

			D2fsDqlManager manager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
			dql = manager.getDetailRetentions(list);
		}

		return dql;
	}
}
