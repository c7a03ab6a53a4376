/*
 * Builds column layouts for saved-query content. Column names come from the query object itself,
 * or from the user's default preferences when the query lists none. getColumnsPreference also
 * picks the object type, column widths and sort order, then passes them to the parent's getColumns
 * to fill a ColumnPreference of type search.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.preferences.DqlOrder;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.preference.ColumnPreference;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractQueryCommonContent extends AbstractContent
{

  protected List<String> getColNames(D2fsContext d2fsContext, ID2cQueryCommon query) throws DfException, D2fsException
  {
    List<String> listColNames = query.getColNames();
    
    if(listColNames.size() == 0)
    {
      ID2cPreferences preferences = d2fsContext.getPreferences();
  
      // On charge les colonnes par defaut
      listColNames = preferences.getColNames("default");
    }
    
    return listColNames;
  }
  
  @Override
  public ColumnPreference getColumnsPreference(D2fsContext ctx, String contentId, String objectType) throws DfException, D2fsException
  {
    // Ids that are not repository object ids yield no column preference.
    if (!DfId.isObjectId(contentId)) return null;

    IDfSession idfsession = ctx.getSession();

    ID2cQueryCommon query = (ID2cQueryCommon) idfsession.getObject(new DfId(contentId));

    ID2cPreferences preferences = ctx.getPreferences();

    // The first searched type of the query takes precedence over the passed type; dm_sysobject is
    // used when neither gives one.
    List<String> typeName = query.getSearchedTypes();
    if (typeName != null && typeName.size() > 0)
    {
      objectType = typeName.get(0);
    }
    if (objectType == null)
    {
      objectType = DfDocbaseConstants.DM_SYSOBJECT;
    }

    List<String> listColNames = query.getColNames();
    List<Integer> listColWidths = null;
    DqlOrder dqlOrder = query.getDqlOrder();
   
    boolean canOrder = false;
    // Query columns take their widths from the search preferences, one per column; otherwise names
    // and widths both come from the default preferences.
    if (listColNames.size() != 0)
    {
      listColWidths = new ArrayList<Integer>();

      for (String colName : listColNames)
      {
        listColWidths.add(preferences.getColWidth("search", colName));
      }
    }

    else
    {
      // On charge les colonnes par defaut
      listColNames = preferences.getColNames("default");
      listColWidths = preferences.getColWidths("default");
    }

    // Only a public query without its own sort attribute takes the search sort from preferences,
    // and only this path enables ordering. Example: a preference sort on object_name with columns
    // title and r_modify_date drops the sort, so an empty attribute and direction are passed while
    // canOrder is still true.
    if (query.isPublic() && (dqlOrder == null || dqlOrder.getAttrName() == null))
    { // Le sort order va donc etre pris dans les preferences
      dqlOrder = preferences.getDqlOrder("search");

      // on regarde si la colonne de tri en preference existe dans les colonnes, sinon pas de tri
      if (!listColNames.contains(dqlOrder.getAttrName()))
      {
        dqlOrder = null;
      }
      
      canOrder = true;
    }

    final ColumnPreference result = new ColumnPreference();
    
    result.setColType("search");
    result.getColumns().addAll(getColumns(ctx, objectType, listColNames, listColWidths, (dqlOrder == null) ? "" : dqlOrder.getAttrName(), (dqlOrder == null) ? "" : dqlOrder.getDirection(), canOrder));

    return result;
  }

}
