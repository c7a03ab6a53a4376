/*
 * Builds a space-separated list of icon names for a repository object, ordered from generic to
 * specific: "unknown", then the type and its super types, then any queue item task or notification
 * state, then the content format or "blank", and "vd" for virtual documents. The collection
 * overload reads the current row's attributes. The persistent-object overload pulls the same
 * values from the object and delegates to the session and id overload, which builds the list the
 * same way but without queue item handling or the "Digit" prefix.
 */
package com.emc.d2fs.dctm.doclist;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.dctm.queries.ID2Collection;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Manage utils related to icon for the doclist of documentum.
 */
public class IconUtils {
  
  // Constants.
  public final static String ICON_VD = "vd";
  public static final String ICON_BLANK = "blank";
  public static final String ICON_UNKNOWN = "unknown";
  
  /**
   * Returns the space separated icon names for the current row of the collection.
   * 
   * @param d2Col
   * @return
   * @throws DfException
   */
  public static String getIcon(ID2Collection d2Col) throws DfException{
    // Passes isForceFormat as false, so the virtual document marker is still added even when the
    // row has a content format.
    return getIcon(d2Col, false);
  }
  
  /**
   * Returns the space separated icon names for the current row of the collection.
   * When isForceFormat is set, a non-empty content type takes precedence over the virtual document icon.
   * 
   * @param d2Col
   * @param isForceFormat
   * @return
   * @throws DfException
   */
  public static String getIcon(ID2Collection d2Col, boolean isForceFormat) throws DfException {
    String res = null;
    List<String> allIcon = new ArrayList<String>();
    if(d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_ID)) {
      IDfId objId = d2Col.getId(DfDocbaseConstants.R_OBJECT_ID);
      // The type part of the id decides both the folder test and the queue item branch below.
      int i=objId.getTypePart();
      // 12 = cabinet, 11 = folder
      boolean isFolder = ((i==12)||(i==11));
    allIcon.add(ICON_UNKNOWN);
    if (d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_TYPE)) {
      String iconName = d2Col.getString(DfDocbaseConstants.R_OBJECT_TYPE);
      // When the row has no object type column, only the type name derived from the id is added,
      // without super types.
      allIcon.addAll(DfTypeUtil.getListSuperType(d2Col.getSession(), iconName));
    } else {
      allIcon.add(DfTypeUtil.getTypeName(objId));
    }
    // 27 = queue item
    if(i==27){
      //notification/task
      if(d2Col.hasAttr("item_type")){
        String itemType = d2Col.getString("item_type");
        // Item types "manual" and "automatic" are treated as tasks; any other value is treated as
        // a notification. Without a task_state column, no task or notification icon is added.
        if(itemType.equals("manual")||itemType.equals("automatic")){
          //task
          if(d2Col.hasAttr("task_state")) {
            String state=d2Col.getString("task_state");
            if(state.equals("acquired")){
              allIcon.add("dm_task_acquired");
            }else{
              allIcon.add("dm_task");
            }
          }
          if(d2Col.hasAttr("instruction_page")) {
            int flags = d2Col.getInt("instruction_page");
            // When flag 2 is on, the task icon already in the list is replaced at the same
            // position by its rejected variant, e.g. "dm_task" becomes "dm_task_rejected"; if no
            // task icon was added, nothing changes.
            if (DfQueueItemEx.isFlagOn(flags, 2)) {
              if (allIcon.contains("dm_task_acquired")) {
                allIcon.set(allIcon.indexOf("dm_task_acquired"), "dm_task_acquired_rejected");
              } else if (allIcon.contains("dm_task")) {
                allIcon.set(allIcon.indexOf("dm_task"), "dm_task_rejected");
              }
            }
          }
        }else{
          //notification
          if(d2Col.hasAttr("task_state")) {
            String state=d2Col.getString("task_state");
            if(state.equals("acquired")){
              allIcon.add("dm_notification_acquired");
            }else{
              allIcon.add("dm_notification");
            }
          }
        }
      }
    }
      if (d2Col.hasAttr(DfDocbaseConstants.A_CONTENT_TYPE)) {
        String format = d2Col.getString(DfDocbaseConstants.A_CONTENT_TYPE);
        if (format.length() != 0)
          allIcon.add(format);
        else if (isFolder == false)
          allIcon.add(ICON_BLANK);
      }
      // Virtual document detection applies only to non-folders. With isForceFormat set, it runs
      // only when the content type column is missing or empty. Then r_is_virtual_doc equal to 1,
      // or else a non-zero r_link_cnt, adds "vd".
      if (isFolder == false && (isForceFormat == false || d2Col.hasAttr(DfDocbaseConstants.A_CONTENT_TYPE) == false || d2Col.getString(DfDocbaseConstants.A_CONTENT_TYPE).length() == 0)
          && d2Col.hasAttr(DfDocbaseConstants.R_IS_VIRTUAL_DOC)) {
        if (d2Col.getInt(DfDocbaseConstants.R_IS_VIRTUAL_DOC) == 1)
          allIcon.add(ICON_VD);
        else if (d2Col.hasAttr(DfDocbaseConstants.R_LINK_CNT)) {
          if (d2Col.getInt(DfDocbaseConstants.R_LINK_CNT) != 0)
            allIcon.add(ICON_VD);
        }
      }
    }
    // The list is empty only when the row has no r_object_id column, and in that case null is
    // returned.
    if (allIcon.size() > 0) {
      StringBuilder buff = new StringBuilder();
      for (int i = 0; i < allIcon.size(); i++) {
        if (i != 0)
          buff.append(' ');
        String n=allIcon.get(i);
        // Names starting with a digit get a "Digit" prefix, e.g. "3x" becomes "Digit3x".
        if(!StringUtil.isNullOrEmpty(n) && Character.isDigit(n.charAt(0))){
          buff.append("Digit");
        }
        buff.append(n);
      }
      res = buff.toString();
    }
    return res;
  }
  
  /**
   * Returns icon to use for specific persistent object opened in specific content mode.
   * 
   * @param pObjTmp
   * @param isForceFormat
   * @param objectType
   * @return
   * @throws DfException
   */
  public static String getIcon(
      IDfPersistentObject pObjTmp, boolean isForceFormat,
      String objectType) throws DfException {
    String iconToUse = null;
    // A null object yields null. Objects that are not sys objects are passed with an empty content
    // type and isVD false, so non-folders among them end with "blank".
    if(pObjTmp != null && pObjTmp instanceof IDfSysObject){
      IDfSysObject dfSysObj = (IDfSysObject)pObjTmp;
      iconToUse = IconUtils.getIcon(dfSysObj.getSession(), dfSysObj.getObjectId(), dfSysObj.getTypeName(), dfSysObj.getContentType(), 
          dfSysObj.isVirtualDocument(), isForceFormat, objectType);
    }else if(pObjTmp != null){
      iconToUse = IconUtils.getIcon(pObjTmp.getSession(), pObjTmp.getObjectId(), pObjTmp.getType().getName(), "", 
          false,
          isForceFormat, objectType);
    }
    return iconToUse;
  }
  
  /**
   * Returns the standard icon corresponding to the object.
   * 
   * @param session
   * @param objId
   * @param typeName
   * @param contentType
   * @param isVD
   * @param isForceFormat
   * @param objectType
   * @return
   * @throws DfException
   */
  public static String getIcon(IDfSession session, IDfId objId, String typeName, String contentType, boolean isVD,
      boolean isForceFormat, String objectType) throws DfException {
    String icon = null;
    List<String> allIcon = new ArrayList<String>();
    int i = objId.getTypePart() ;
    // 12 = cabinet, 11 = folder
    boolean isFolder = ((i == 12) || (i == 11));

     allIcon.add(ICON_UNKNOWN);
    allIcon.addAll(DfTypeUtil.getListSuperType(session, typeName));
    // Without forced format, a virtual document gets "vd" instead of its format. With forced
    // format, the format wins, and "vd" is only appended after "blank" when the format is empty.
    if ((isForceFormat == false) && (isVD == true))
      allIcon.add(ICON_VD);
    else if (contentType.length() != 0)
      allIcon.add(contentType);
    else if (isFolder == false) {
      allIcon.add(ICON_BLANK);
      if(isVD) allIcon.add(ICON_VD);
    }
    if (allIcon.size() > 0) {
      StringBuilder buff = new StringBuilder();
      for (int j=0;j < allIcon.size(); j++) {
        if (j != 0) {
          buff.append(' ');
        }
        buff.append(allIcon.get(j));
      }
      icon = buff.toString();
    }
    return icon;
  }
}
