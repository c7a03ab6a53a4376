/*
 * Applies one mass-update configuration to every object in the request context. process keeps only
 * the objects for which the named configuration is valid, writes the requested attribute values
 * according to each attribute's kind, then saves and applies uniqueness, audit and naming rules to
 * each. The updated objects are collected, and in a finally block they are passed to
 * callCoreMethod. That method commits, records their ids in a c6_method_return object and starts
 * D2CoreMethod on it. It then marks the shared result node with a warning if the start failed, and
 * with locate if any object left the parent folder.
 */
package com.emc.d2fs.dctm.massupdate;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.methods.IC6MethodReturn;
import com.emc.common.dctm.objects.DfAuditDump;
import com.emc.common.dctm.utils.DfExceptionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.naming.D2NamingConfig;
import com.emc.d2.api.config.modules.uniqueness.D2UniquenessConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MassUpdate
{
  private static final Logger LOG = LoggerFactory.getLogger(MassUpdate.class.getName());
  
  /**
   * Object Id
   */
  public static String PARAM_ID = "id";
  
  /**
   * Name of the massUpdate configuration used
   */
  public static String PARAM_CONFIG = "config_name";
  
  /**
   * Indicate that the servlet should act on the content of the
   * documents inside the folder id specified.
   */
  public static String PARAM_DEEP_FOLDER = "deepFolders";
  
  /**
   * Indicate that the servlets should apply the changes
   * to all the virtual descendants of the given id.
   */
  public static String PARAM_VIRTUAL_DESCENDANTS = "virtualDescendants";
  
  /**
   * Name of the repeating attributes whose values are appended
   * even when already present
   */
  public static String PARAM_IN_GRID_ATTRIBUTES = "in_grid_attributes";
  
  /**
   * Call method
   */
  public static final String PARAM_CALL_METHOD = "call_method";
  
  /**
   * List attributes to be updated
   */
  public static final String PARAM_LIST = "list";
  
  /**
   * Bundle read only when starting D2CoreMethod fails, to build the warning title and message.
   */
  public static final String PATH_BUNDLE = "strings.massupdate.MassUpdate";
  
  /**
   * Returns a success node that callCoreMethod may later enrich with naming, warning, locate and
   * call_method attributes. It throws on the first DfException, though objects already saved are
   * still passed on.
   */
  public XmlNode process(D2fsContext context) throws DfException, D2fsException
  {
    // create the return node
    XmlNode result = XmlFactory.getRootSuccess();
    
    ParameterParser parameterParser = context.getParameterParser();
    IDfSession session = context.getSession();
    
    String configName           = parameterParser.getStringParameter(PARAM_CONFIG);
    List<String> inGridAttributes = parameterParser.getListParameter(PARAM_IN_GRID_ATTRIBUTES);
    
    Map<String,String> values = new HashMap<String,String>();
    
    List<String> attributes = parameterParser.getListParameter(PARAM_LIST);
    
    for (int i = 0; i < attributes.size(); i++)
    {
      String attribute = attributes.get(i);
      // A listed attribute with no request parameter is stored as null.
      String attrValue = parameterParser.getStringParameter(attribute,null);
      values.put(attribute,attrValue);
    }
    
    int count = context.getObjectCount();
    List<IDfSysObject> objectsList = new ArrayList<IDfSysObject>();
    
    try
    {
      for (int i = 0; i < count; i++)
      {
        IDfSysObject sysObject = (IDfSysObject) context.getObject(i);
        DfAuditDump.add(sysObject);
        List<String> validConfigNames = D2ModuleConfig.findValidConfigNames(sysObject,"d2_mass_update_config");
        
        // Objects for which the chosen configuration is not valid are skipped entirely: they are
        // not saved, audited or passed to callCoreMethod.
        if (validConfigNames.contains(configName))
        {
          for (Map.Entry<String,String> e : values.entrySet())
          {
            String attrName = e.getKey();
            String attrValue = e.getValue();
            
            if (sysObject.hasAttr(attrName))
            {
              // On an immutable object, an attribute is written only if its type description has
              // ignore_immutable set; otherwise the loop moves to the next attribute.
              if (sysObject.isImmutable())
              {
                String typeName = sysObject.getTypeName();
                IDfTypedObject attrDesc = session.getTypeDescription(typeName,attrName,null,null);
                
                if (!attrDesc.getBoolean("ignore_immutable")) continue;
              }
              
              // Names starting with "r_" are handled separately below, and only three of them have
              // any effect.
              if (!attrName.startsWith("r_"))
              {
                if (DfTypeUtil.isAttrRepeating(sysObject,attrName))
                {
                  // The value "#####" on its own leaves a repeating attribute untouched.
                  if ((attrValue == null) || (!(attrValue.equals("#####"))))
                  {
                    List<String> listAttrValues = StringUtil.split(attrValue,"\u00ac");
                    LOG.debug("{} (id : {} ) {} update : {} => {}",
                              sysObject.getObjectName(),
                              sysObject.getObjectId(),
                              attrName,
                              sysObject.getValue(attrName),
                              listAttrValues);
                    // Without the marker, the list replaces all current values. With it, the
                    // current values are kept and the new ones are placed around them.
                    if (!listAttrValues.contains("#####"))
                    {
                      sysObject.removeAll(attrName);
                    }
                    
                    // Worked example: values [x,y] and input "a¬#####¬b" give marker index 1. a
                    // (v=0 < 1) is inserted at 0, the marker is skipped and b is appended, giving
                    // [a,x,y,b]. Boolean and time values follow the same placement.
                    int indexUnavailableValue = listAttrValues.indexOf("#####");
                    int listValuesSize = listAttrValues.size();
                    int dataType = sysObject.getAttrDataType(attrName);
                    
                    for (int v = 0; v < listValuesSize; v++)
                    {
                      if (v != indexUnavailableValue)
                      {
                        String strValue = listAttrValues.get(v);
                        
                        switch (dataType)
                        {
                          case IDfType.DF_BOOLEAN:
                            boolean bool = DfUtil.toBoolean(strValue);
                            
                            if ((indexUnavailableValue != -1) && (v < indexUnavailableValue))
                              sysObject.insertBoolean(attrName,v,bool);
                              else
                                sysObject.appendBoolean(attrName,bool);
                            break;
                          case IDfType.DF_TIME:  
                            IDfTime time = DfUtilEx.getDfTime(strValue,context.getSessionLocale());
                            
                            if ((indexUnavailableValue != -1) && (v < indexUnavailableValue))
                              sysObject.insertTime(attrName,v,time);
                              else
                                sysObject.appendTime(attrName,time);
                            break;
                          default:
                            IDfValue value = new DfValue(strValue);
                            
                            // Other types skip a value already present unless the attribute is
                            // listed in in_grid_attributes. After removeAll this also drops
                            // repeats within the input list.
                            if ((inGridAttributes.contains(attrName)) || 
                                (sysObject.findValue(attrName,value) == -1))
                            {
                              if ((indexUnavailableValue != -1) && (v < indexUnavailableValue))
                                sysObject.insertValue(attrName,v,value);
                                else
                                  sysObject.appendValue(attrName,value);
                            }
                            break;
                        }
                      }
                    }
                  }
                }
                else
                {
                  // A missing single value becomes "", and "#####" leaves the attribute unchanged.
                  String strValue = (attrValue != null ? attrValue : "");
                  
                  if (!strValue.equals("#####"))
                  {
                    LOG.debug("{} (id : {} ) {} update : {} => {}",
                              sysObject.getObjectName(),
                              sysObject.getObjectId(),
                              attrName,
                              sysObject.getValue(attrName),
                              strValue);
                    
                    // owner_name is changed only for a non-empty value that differs from the
                    // current owner, so an empty value keeps the owner.
                    if (attrName.equals("owner_name"))
                    {
                      if ((strValue.length() != 0) && (!sysObject.getOwnerName().equals(strValue)))
                      {
                        sysObject.setOwnerName(strValue);
                      }
                    }
                    else
                    {
                      // Boolean and time strings are converted first; time parsing uses the
                      // session locale. All other types are set through a DfValue built from the
                      // string.
                      switch (sysObject.getAttrDataType(attrName))
                      {
                        case IDfType.DF_BOOLEAN:
                          boolean bool = DfUtil.toBoolean(strValue);
                          sysObject.setBoolean(attrName,bool);
                          break;
                        case IDfType.DF_TIME:
                          IDfTime time = DfUtilEx.getDfTime(strValue,context.getSessionLocale());
                          sysObject.setTime(attrName,time);
                          break;
                        default:
                          IDfValue value = new DfValue(strValue);
                          sysObject.setValue(attrName,value);
                          break;
                      }
                    }
                  }
                }
              }
              else
              {
                if (attrName.equals("r_is_virtual_doc"))
                {
                  if (attrValue != null && !attrValue.equals("#####"))
                  {
                    // The request parameter is re-read as an int: any non-zero value converts the
                    // object to a virtual document, and 0 converts it back.
                    int value = parameterParser.getIntParameter("r_is_virtual_doc",0);
                    boolean state = (value != 0);
                    D2VDUtil.convertToVD(sysObject,state);
                  }
                }
                else if (attrName.equals("r_frozen_flag"))
                {
                  // Freeze or unfreeze happens only when the requested flag differs from the
                  // object's current state, so repeated requests do nothing.
                  boolean state = parameterParser.getBooleanParameter("r_frozen_flag",false);
                  
                  if ((state) && (!sysObject.isFrozen()))
                  {
                    sysObject.freeze(false);
                  }
                  else if ((!state) && (sysObject.isFrozen()))
                  {
                    sysObject.unfreeze(false);
                  }
                }
                else if (attrName.equals("r_immutable_flag"))
                {
                  boolean state = parameterParser.getBooleanParameter("r_immutable_flag",false);
                  
                  if ((state) && (!sysObject.isImmutable()))
                  {
                    sysObject.freeze(false);
                  }
                  else if ((!state) && (sysObject.isImmutable()))
                  {
                    sysObject.unfreeze(false);
                  }
                }
              }
            }
          }
          
          // Saved before the uniqueness, audit and naming rules run, so they see the updated
          // values.
          sysObject.saveLock();
          
          D2UniquenessConfig.apply(sysObject);
          D2AuditConfig.apply(sysObject,"d2_mass_update",configName,null,null,null,null);
          
          boolean namingResult = D2NamingConfig.apply(sysObject,false);
          
          // The naming result is reported only when the object at index 0 matched the
          // configuration.
          if (i == 0) result.setAttribute("d2_naming_config",namingResult); // Keep the element to display
          
          // A second save is needed only if the rules above modified the object again.
          if (sysObject.isDirty()) sysObject.saveLock();
          objectsList.add(sysObject);
        }
      }
      
      return result;
    }
    finally
    {
      // Runs even when the loop threw, so objects already saved still reach the core method.
      if (objectsList.size() > 0) callCoreMethod(context,objectsList,result);
    }
  }
  
  /**
   * Must run after the objects are saved. It writes into the same result node that process
   * returns.
   */
  public static void callCoreMethod(D2fsContext context, List<IDfSysObject> objectsList, XmlNode result) throws DfException, D2fsException
  {
    // Commits first, so the saved changes are committed before the server-side method starts.
    context.commitTransaction();
    
    IDfSession session = context.getSession();
    
    StringBuffer sb = new StringBuffer();
    
    for (int i = 0; i < objectsList.size(); i++)
    {
      IDfSysObject sysObject = objectsList.get(i);
      // Ids are joined like "id1¬id2¬id3", the same separator process splits on.
      if (i != 0) sb.append("\u00ac");
      sb.append(sysObject.getObjectId());
    }
    
    IC6MethodReturn returnObject = (IC6MethodReturn) session.newObject("c6_method_return");
    returnObject.addParameter("-id",sb.toString());
    returnObject.addParameter("-naming",Boolean.FALSE.toString());
    
    returnObject.save();
    
    Map<String,Object> arguments = new HashMap<String,Object>();
    // The method receives only the id of the return object, which carries the object ids and
    // naming=false.
    arguments.put("-method_return_id",returnObject.getObjectId());
    
    try
    {
      StopWatch stopWatch = new StopWatch(true);
      D2Method.start(session,D2CoreMethod.class,arguments);
      LOG.debug("Call D2CoreMethod {}",stopWatch);
    }
    catch(DfException e)
    {
      MultiResourceBundle dictionary = MultiResourceBundle.getBundle(PATH_BUNDLE,context.getSessionLocale());
      String title = dictionary.getString("warningCallMethodTitle");
      String message = dictionary.getString("warningCallMethodMessage");
      
      Map<String,Object> attributes = new HashMap<String,Object>();
      attributes.put("message",DfExceptionUtil.getMessage(e));
      
      message = D2DollarReplace.getString(message,attributes);
      
      result.setAttribute("message",message);
      result.setAttribute("title",title);
      result.setAttribute("warning",true);
    }
    
    for (IDfSysObject sysObject : objectsList)
    {
      // Objects are re-read because the core method may have moved them.
      sysObject.fetch(null);
      
      List<IDfId> newContentIds = new ArrayList<IDfId>();
      
      for (int i = 0; i < sysObject.getFolderIdCount(); i++)
      {
        IDfId newContentId = sysObject.getFolderId(i);
        newContentIds.add(newContentId);
      }
      
      // locate is set if any object is no longer linked to the context's parent folder.
      if (!newContentIds.contains(context.getParentId()))
      {
        result.setAttribute("locate",true);
      }
    }
    
    // Always reported as false once this method has run.
    result.setAttribute(MassUpdate.PARAM_CALL_METHOD,Boolean.FALSE);
  }
}
