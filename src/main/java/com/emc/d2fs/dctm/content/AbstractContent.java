package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.d2.api.config.modules.filter.Filter;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.models.preference.Column;
import com.emc.d2fs.models.preference.ColumnPreference;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractContent implements ID2Content
{

  private Filter   m_selectedFilter;
  private boolean  m_isShowVersion;
  final protected Logger LOG = LoggerFactory.getLogger(getClass());

  
  @Override
  public List<Item> getContent(D2fsContext ctx, String contentId, String viewMode, String checkChildren) throws DfException, D2fsException
  {
    return null;
  }

  @Override
  public Node getBrowserContent(D2fsContext ctx, String id, String checkChildren) throws DfException, D2fsException
  {
    return null;
  }

  @Override
  public DocItems getFilteredContent(D2fsContext ctx, String id, String viewMode, String checkChildren, String filter, String filterPropName, String locateId) throws DfException, D2fsException
  {
    return null;
  }

  @Override
  public Node getFilteredBrowserContent(D2fsContext ctx, String id, String checkChildren, String locateId) throws DfException, D2fsException
  {
    return null;
  }

  @Override
  public DocItems getDQLContent(D2fsContext ctx, String id, String dql, String viewMode) throws DfException, D2fsException
  {
    // Nothing to do here.
    return null;
  }

  @Override
  public String getDQL(D2fsContext ctx, String id, String viewMode, boolean onlyForBrowsing) throws DfException, D2fsException
  {
    // Nothing to do here.
    return null;
  }
  
  @Override
  public ColumnPreference getColumnsPreference(D2fsContext ctx, String contentId, String objectType) throws DfException, D2fsException
  {
    // Nothing to do here.
    return null;
  }
 
  protected List<Column> getColumns(D2fsContext ctx, String sObjectType, List<String> listColNames, List<Integer> listColWidths, String orderAttrName, String orderDirection, boolean canOrder) throws DfException, D2fsException
  {
    IDfSession session = ctx.getSession();

    List<Column> columnsList = new ArrayList<Column>();

    IDfBundle attributeBundle = DfAttributeBundle.getBundle(session);
    Column col;
    String dctmLabel;
    String attrName;
    StringBuilder label = new StringBuilder(128);
    for (int i = 0; i < listColNames.size(); i++)
    {
      int iDataType = IDfType.DF_UNDEFINED;
      String colName = listColNames.get(i);
      attrName = colName;
      col = new Column();
      col.setWidth(listColWidths.get(i));

      int pos = colName.indexOf('.');
      // On autorise le formalisme "NomAttribut" quand l'objet n'a pas de type precis

      if (pos == -1 && sObjectType == null)
      {
        // Label de l'attribut sur DM_SYSOBJECT
        dctmLabel = attributeBundle.getLabel(DfDocbaseConstants.DM_SYSOBJECT, colName, null);

        
        // pas de type particulier
        if (dctmLabel == null)
        {
          dctmLabel = getAttributeLabel(attributeBundle, colName, colName);
        }
        
      }
      else if (sObjectType != null)
      {
        dctmLabel = getAttributeLabel(attributeBundle, colName, sObjectType);
      }
      else
      { // ici, le type est precis, comme par ex. dm_document.object_name
        dctmLabel = attributeBundle.getLabel(colName, colName.substring(pos + 1));

      }
      
      IDfType type = null;
      label.setLength(0);
      label.append(dctmLabel);

      if (pos != -1)
      {
        // Colonne de la forme type.attribut
        String objectType = colName.substring(0, pos);
        type = session.getType(objectType);
        if (type != null)
        {
          // ici, le type est precis, comme par ex. dm_document.object_name
          int iPos = pos + 1;
          attrName = colName.substring(iPos);
          if (attrName != null)
          {
            if (type.findTypeAttrIndex(attrName) != -1)
            {
              iDataType = type.getTypeAttrDataType(attrName);
            }
          }
        }
      }

      if (attrName == null || attrName.length() == 0) attrName = colName;

      // cherche du cote de DCTM, sur l'objet sys_object, l'info sur le type de l'attribut en cours
      if (type == null || pos == -1)
      {
        type = session.getType(DfDocbaseConstants.DM_SYSOBJECT);
        if (type != null)
        {
          if (attrName != null)
          {
            if (type.findTypeAttrIndex(attrName) != -1)
            {
              iDataType = type.getTypeAttrDataType(attrName);
            }
          }
        }

        // cherche du cote de DCTM, sur l'objet passe en param, l'info sur le type de l'attribut en cours
        if (iDataType == IDfType.DF_UNDEFINED && sObjectType != null)
        {
          type = session.getType(sObjectType);
          if (type != null)
          {
            if (attrName != null)
            {
              if (type.findTypeAttrIndex(attrName) != -1)
              {
                iDataType = type.getTypeAttrDataType(attrName);
              }
            }
          }
        }
      }

      col.setType(iDataType);
      col.setName(attrName);
      col.setLabel(label.toString());
      if (colName.equals(orderAttrName))
      {
        col.setDirection(orderDirection);
      }
      columnsList.add(col);
    }

    return columnsList;
  }

  /**
   * <P>
   * Compute the column label to display.<br>
   * Use the attribute bundle to find the right label for a column.
   * 
   * @param attributeBundle :
   *          the attribute bundle used to read the labels
   * @param colName :
   *          the attribute column to get the label for ; only the name for the prop of the sysobj or : <objecttype>.<attr_name> ;
   *          i.e : dm_sysobject.object_name / r_folder_path / #TABLE LINK or dm_user.LOGO
   * @param sObjectType :
   *          the object type to target
   *          i.e : cabinet / dm_cabinet
   * @return the label
   */
  protected String getAttributeLabel(IDfBundle attributeBundle, String colName, String sObjectType) throws DfException
  {
    String label = null;

    if (colName.startsWith("#"))
    {
      label = colName.substring(colName.lastIndexOf('.') + 1);
      label = attributeBundle.getLabel(sObjectType + "." + label, label);
    }
    else if (attributeBundle != null && sObjectType != null)
    {
      int pos = colName.indexOf('.');
      if (pos == -1)
      {
        label = attributeBundle.getLabel(sObjectType, colName, null);
        if (label == null)
        {
          label = attributeBundle.getLabel("", colName, colName);
        }
      }
      else
      {
        label = attributeBundle.getLabel(colName, colName.substring(pos + 1));
      }
    }
    else
    {
      label = colName;
    }

    return label;
  }

  
  // On conserve ici le filtre choisi par l'utilisateur
  // Pour positionner => setFilter(Filter) / reset => setFilter(null) / affichage => getFilter()
  @Override
  public void setFilter(Filter selectedFilter)
  {
    m_selectedFilter = selectedFilter;
  }
  
  @Override
  public void setShowVersion(boolean showVersion)
  {
     m_isShowVersion = showVersion;
  }
  

  public Filter getFilter()
  {
    return m_selectedFilter;
  }
 
  public boolean isShowVersion()
  {
    return m_isShowVersion;
  }
 
}
