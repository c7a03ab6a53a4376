/*
 * Looks up thumbnail and page-image URLs for one repository object by running DQL read queries on
 * the session held by the context. getThumbnailUrl runs a single query for the 'jpeg_th' URL.
 * getThumbnailsUrls first collects the page modifiers of the object's 'jpeg_lres' content, then
 * runs one URL query per modifier. Every value put into the DQL passes through escapeDql, and
 * every collection is closed in a finally block.
 */
package com.emc.d2fs.dctm.web.services.thumbnails;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IThumbnailsService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class D2ThumbnailsService extends D2fsAbstractService implements
		IThumbnailsService {

	@Override
	@InjectSession
	public String getThumbnailUrl(Context context, String id) throws Exception {

		// Stays empty when the query returns no row.
		String url = "";

		// The context must be a D2fsContext, or the cast throws ClassCastException.
		IDfSession session = ((D2fsContext) context).getSession();

		IDfQuery query;
		IDfCollection col = null;

		try {

			StringBuilder sbDql = new StringBuilder();
			sbDql.append("select mfile_url('jpeg_th', 0, 'large_jpeg_th') as mfile_url2 from dm_sysobject(all) where r_object_id = '")
					.append(escapeDql(id)).append("'");
			String dql = sbDql.toString();

			query = new DfQuery();
			query.setDQL(dql);

			col = query.execute(session, IDfQuery.DF_READ_QUERY);

			// Only the first row is read; any further rows are ignored.
			if (col.next()) {
				url = col.getString("mfile_url2");
			}

		} finally {
			if (col != null) {
				col.close();
			}
		}

		return url;
	}

	@Override
	@InjectSession
	public List<String> getThumbnailsUrls(Context context, String id) throws Exception {

		List<String> urls = new ArrayList<String>();

		IDfSession session = ((D2fsContext) context).getSession();

		IDfQuery query;
		IDfCollection col = null;

		// retrieves the list of page modifiers
		Set<String> pageModifiers = new TreeSet<String>(
				String.CASE_INSENSITIVE_ORDER);
		// The case-insensitive TreeSet keeps one entry for modifiers that differ only by case,
		// such as "P1" and "p1", and iterates them in sorted order, so the URLs come back in that
		// order.
		try {

			StringBuilder sbDql = new StringBuilder(128);
			sbDql.append("select page_modifier from dmr_content where any parent_id = '");
			sbDql.append(escapeDql(id));
			sbDql.append("' and full_format = 'jpeg_lres'");
			String dql = sbDql.toString();

			query = new DfQuery();
			query.setDQL(dql);

			col = query.execute(session, IDfQuery.DF_READ_QUERY);

			while (col.next()) {
				// Only index 0 of page_modifier is read, and null or empty values are skipped.
				String pageModifier = col.getRepeatingString("page_modifier", 0);
				if (pageModifier != null && pageModifier.length() != 0) {
					pageModifiers.add(pageModifier);
				}
			}

		} finally {
			if (col != null) {
				col.close();
			}
		}
		// With no modifier found, a single empty modifier is queried, so one URL lookup still
		// runs.
		if (pageModifiers.size() == 0) {
			pageModifiers.add("");
		}
		
		// For example, modifiers {"p1","p2"} give two queries and up to two URLs; a query with no
		// row adds nothing, so the list can be shorter than the set.
		for (String pageModifier:pageModifiers) {
			
			StringBuilder sbDql = new StringBuilder(128);
			sbDql.append("select mfile_url('jpeg_lres',0,'");
			sbDql.append(escapeDql(pageModifier));
			sbDql.append("') as mfile_url2 from dm_sysobject(all) where r_object_id = '");
			sbDql.append(escapeDql(id));
			sbDql.append("'");
			String dql = sbDql.toString();
			// Each iteration owns its own collection and closes it before the next query starts.
			IDfCollection colUrl = null;
			IDfQuery queryUrl = new DfQuery();
			
			try {
				queryUrl.setDQL(dql);
				colUrl = queryUrl.execute(session, IDfQuery.DF_READ_QUERY);
				if (colUrl.next()) {
					String strUrl = colUrl.getString("mfile_url2");
					urls.add(strUrl);
				}
				
			} finally {
				if (colUrl != null) {
					colUrl.close();
				}
			}
		}
		
		return urls;
	}

	@Override
	@InjectSession
	public boolean isProtectedInControlledView(Context context, String id, List<Attribute> parameters)
			throws Exception {

		// Always answers false, whatever id and parameters are passed.
		return false;
	}

	// doubles single quotes so the value stays inside a DQL string literal
	private static String escapeDql(String value) {
		// A null value passes through as null; for example, it's becomes it''s.
		return value == null ? null : value.replace("'", "''");
	}
}
