package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.queries.D2DqlManager;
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
 * Helper class to get the Markups detail (All retainers)
 *
 */
public class Markups extends AbstractDetail implements ID2Detail{

	public DocItems getDetailContent(D2fsContext context, String objectId) throws DfException, D2fsException {

		DocItems resultSet = new DocItems();

		// An id that is not an object id yields an empty DocItems rather than an error.
		if (DfId.isObjectId(objectId)) {

			ID2cPreferences pref = context.getPreferences();

			// No rows are preselected in this detail list.
			Set<String> listSelectedId= new TreeSet<String>();

			List<String> listColNames = pref.getColNames("detail_markups");

			String dql = getDQL(context, objectId);
		
			//Build query to include retainer markups
			dql =buildMarkupQuery(context, dql, objectId);

			ContentBuilder builder = new ContentBuilder();

			resultSet.getItems().addAll(builder.getListItem(context, dql, listColNames, listSelectedId, pref.isShowVersion(), null, null));
			// Sorting runs after the retainer rows are merged in, so the preference order covers
			// them too.
			DoclistComparator.sortDoclist(pref, "detail_markups", resultSet.getItems());
		}

		return resultSet;
	}

	@Override
	public String getDQL(D2fsContext context, String objectId) throws DfException, D2fsException {

		String dql = null;

		IDfId id = new DfId(objectId);
		int intTypePart = id.getTypePart();

		// Only type parts 9, 8, 11 and 12 get a markup query. Every other id returns null.
		if(id.isObjectId() && ((intTypePart== 9) || (intTypePart== 8) || (intTypePart== 11) || (intTypePart== 12))){
			D2fsDqlManager manager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
			dql = manager.getDetailMarkups(id);
		}

		return dql;
	}
	
	
	/**
	 * This method gets the markups on objects like Folders/Document that are associated with Retainer(s)
	 * @param context - Dctm context
	 * @param dql  - Detail Query for markups
	 * @param objectId - Object id for the current object
	 * @return final markup query string that contains all the markups for the object & its associated Retainer
	 * */
	private String buildMarkupQuery(D2fsContext context, String dql,String objectId){
		//get aspect from object type ( Folder/Document/Object)
		IDfId id = new DfId(objectId);
		int intTypePart = id.getTypePart();
		String aspectName = null;
		// Type parts 11 and 12 take the folder aspect name and 9 the document one. Any other type
		// part leaves the name null, so hasAspect returns false and dql comes back unchanged.
		if((intTypePart== 11) || (intTypePart== 12)){
			aspectName = RetainerApsectNames.FOLDER.getAspectName();
		} else if(intTypePart== 9){
			aspectName =RetainerApsectNames.DOCUMENT.getAspectName();
		}
		//boolean to check whether the object has Retainer Aspect
		boolean isRetentionAspectApplied = hasAspect(context,aspectName, objectId) ;
		
		//return the detail query for markups if retainer aspect is not applied
		if(!isRetentionAspectApplied)
			return dql;
		else {
			//check if Retainer Id/ Relationship exists
			if(hasRetentainerIdExists(context, objectId))
				return dql;
		}//end if- for checking whether retainer aspect is applied
		
		//For objects with retainer(s) appended, get the associated markup ids for the retainer(s)
		StringBuilder finalMarkupQuery = new StringBuilder(dql);
		// This point is reached only when the retainer aspect is applied and no retainer id was
		// found. An empty list leaves the result equal to dql.
		List<String> retainerMarkupIdList = getListofRetainerMarkupIds(context, aspectName, objectId);
		
		//append the markup retainer ids in the DQL
		for(int i=0;i<retainerMarkupIdList.size();i++ ){
			// The union separator is skipped only for the first subselect while the builder is
			// still empty. With ids A and B the result is dql, union, the select for A, union, the
			// select for B.
			if(!(i==0 && finalMarkupQuery.length() ==0))
				finalMarkupQuery.append("union").append("\n");
			// Each markup retainer id adds one subselect, so duplicate ids repeat the same branch.
			finalMarkupQuery.append("select r_object_id, object_name, title, r_object_type from dmc_rps_retention_markup where r_object_id in ").append(" ( select retainer_root_id from dmc_rps_markup_retainer where" + " r_object_id = '" + retainerMarkupIdList.get(i) + "' ) ");
		}
		return finalMarkupQuery.toString();
	}
	
	/**
	 * Method to figure out the object has the aspect applied
	 * 
	 * @param context D2fsContext object
	 * @param aspectName Aspect Name
	 * @param objectId Object Id
	 * @return true if the aspect is applied to the object
	 */
	private static boolean hasAspect(D2fsContext context,String aspectName, String objectId) {
		D2DqlManager manager = (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
		String strAspect = manager.getAspectsById(objectId);

		IDfQuery query = new DfQuery();
		query.setDQL(strAspect);

		IDfCollection col=null;
		try {
			col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);
			while (col.next()) {
				IDfTypedObject typedObj = col.getTypedObject();
				String aspName=typedObj.getString("r_aspect_name");
				// This is an exact, case-sensitive match, and a null aspect name never matches.
				if(aspectName != null && aspectName.equals(aspName))
					return true;
			}
		} catch (DfException e) {
		} catch (D2fsException e) {
		} finally {
			// This runs on the early return and on the failure paths, so the collection is closed
			// whenever it was opened.
			if(col!=null)
				try {
					col.close();
				} catch (DfException e) {
					e.printStackTrace();
				}
		}
		// Query failures are caught here, so an error reads the same as the aspect being absent.
		return false;
	}//end method
	
	/**
	 * Method to figure out whether Retainer Id exits against the object
	 * @param context D2fsContext object
	 * @param objectId Object Id
	 * @return true if a retainer id is found for the object
	 */
	private static boolean hasRetentainerIdExists(D2fsContext context,	String objectId) {
		D2DqlManager manager = (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
		String retainerQuery = manager.getRetainerById(objectId);		
		
		System.out.println(retainerQuery);
		
		IDfQuery query = new DfQuery();
		query.setDQL(retainerQuery);

		IDfCollection col=null;
		try {
			col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);
			while (col.next()) {
				IDfTypedObject typedObj = col.getTypedObject();
				String retentionId=typedObj.getString("i_retainer_id");
				// A single row with a non-null retainer id is enough.
				if(retentionId!=null)
					return true;
			}
		} catch (DfException e) {
		} catch (D2fsException e) {
		} finally {
			if(col!=null)
				try {
					col.close();
				} catch (DfException e) {
				}
		}
		// This is also reached when the query fails.
		return false;
	}//end method
	
	
	/**
	 * Method to get Markup ids from retainers associated with the object
	 * @param context D2fsContext object
	 * @param aspectName Aspect name
	 * @param objectId Object Id
	 * @return list of retainer Ids
	 */	
	private static List<String> getListofRetainerMarkupIds(D2fsContext context,final String aspectName,final String objectId) {

		D2DqlManager manager = (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
		String markupRetainerIdQuery = manager.getMarkupRetainerById(aspectName, objectId);
		
		IDfQuery query = new DfQuery();
		query.setDQL(markupRetainerIdQuery);

		IDfCollection col=null;
		List<String> markupRetainerIdList = new ArrayList<String>(5);
		try {
			col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);
			while (col.next()) {
				IDfTypedObject typedObj = col.getTypedObject();
				// markupretainerid is read as a repeating attribute. Every value from every row is
				// collected in row order, with nulls dropped and duplicates kept.
				for (int index = 0; index < typedObj.getValueCount("markupretainerid"); index++) {
					String markupRetainerId=typedObj.getRepeatingString("markupretainerid", index);
					if(markupRetainerId!=null)
						markupRetainerIdList.add(markupRetainerId);
				}
			}
		} catch (DfException e) {
		} catch (D2fsException e) {
		} finally {
			if(col!=null)
				try {
					col.close();
				} catch (DfException e) {
				}
		}
		// After a query failure this holds whatever was collected before it. It is never null.
		return markupRetainerIdList;
	}//end method
}// end class
