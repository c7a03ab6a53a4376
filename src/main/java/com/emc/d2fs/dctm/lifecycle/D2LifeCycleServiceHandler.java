/*
 * Handles two lifecycle requests for the first object in a D2fsContext: performing a state
 * transition, and only checking whether a transition's conditions hold. Both methods load the
 * object, build a D2LifecycleManager on it, and turn a failed ID2LifecycleReturn into a
 * D2fsException whose text comes from the LifeCycleServices dictionary. changeState also applies
 * form attribute values and an optional sign-off audit. It then works out which object id the
 * client should show next, and whether that object has left its original folder. No state is
 * shared between calls; every value comes from the context passed in.
 */
package com.emc.d2fs.dctm.lifecycle;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2.api.config.modules.lifecycle.ID2LifecycleReturn;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.signoff.SignOff;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.lifecycle.LifeCycleResult;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class D2LifeCycleServiceHandler
{
  private static final Logger LOG = LoggerFactory.getLogger(D2LifeCycleServiceHandler.class.getName());
  /**
   * Bundle name looked up relative to ID2LifeCycle in both methods; it supplies the localized
   * error titles and messages.
   */
  private static String DICTIONARY_BUNDLE = "LifeCycleServices";
  
  /**
   * D2LifeCycle_String_targetState
   * Change state available for an object
   */
  public static final String PARAM_TARGET_STATE = "target_state";
  
  /**
   * D2LifeCycle_String_event
   * Event corresponding to an available state
   */
  public static final String PARAM_EVENT = "event";
  
  /**
   * D2LifeCycle_String_operation
   * Type of operation to be done on the attached
   * documents.
   */
  public static final String PARAM_OPERATION = "operation";
  
  /**
   * D2LifeCycle_boolean_required
   * Optional (default: false)
   * When set, a sign-off audit is recorded with the given intention.
   */
  public static String PARAM_SIGNOFF_REQUIRED = "signoff_required";
  
  /**
   * D2LifeCycle_String_list
   * Attribute name defined in a lifecycle properties form
   */
  public static final String PARAM_LIST = "list";
  
  /**
   * Transition the current object to a new state with some constraints and actions
   */
  public static LifeCycleResult changeState(D2fsContext d2fsContext, String targetState,
                                            String event, 
                                            String operation) throws Exception
  {
    LOG.info(" ==- changeState - Start Service implementation -== ");
    StopWatch stopWatch = new StopWatch(true);
    IDfSession session = d2fsContext.getSession();
    LifeCycleResult result = new LifeCycleResult();
    result.setHasNewLocation(false);
    
    MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2LifeCycle.class,DICTIONARY_BUNDLE);
    
    IDfSysObject sysObject = null;
    
    try
    {
      sysObject = (IDfSysObject) d2fsContext.getFirstObject();
    }
    catch (C6ObjectNotFoundException e)
    {
      throw new D2fsException(dictionary.getString("C6ObjectNotFoundException"));
    }
    
    // getFirstObject can fail in two ways, by throwing C6ObjectNotFoundException or by returning
    // null, and both produce the same localized message.
    if (sysObject == null) throw new D2fsException(dictionary.getString("C6ObjectNotFoundException"));
    
    // Chronicle id and first folder are read before the transition because the id lookup and the
    // location check below compare against them. An object with no folder links gives DF_NULLID.
    IDfId chronicleID = sysObject.getChronicleId();
    IDfId folderID = sysObject.getFolderIdCount() > 0 ? sysObject.getFolderId(0) : DfId.DF_NULLID;
    D2LifecycleManager manager = new D2LifecycleManager(sysObject);
    
    // If the object has no attached lifecycle, the request's own id is returned unchanged and no
    // form parameters are read.
    if (manager == null || manager.getLifecycleCount() == 0)
    {
      result.setId(d2fsContext.getFirstId().getId());
      return result;
    }
    
    ParameterParser parameterParser = d2fsContext.getParameterParser();
    Map<String,String> mapSetAttr = new HashMap<String,String>();
    
    // Retrieve the attributes values in the form for the firelifecycle method
    List<String> listAttrName = parameterParser.getListParameter(PARAM_LIST);
    // Each name listed in the "list" parameter becomes a key of the attribute map handed to
    // applyByMethod.
    for (String attrName : listAttrName)
    {
      // The default passed is "" when the request carries the parameter and null when it does not,
      // so the two cases stay distinguishable in the map.
      String attrValue = parameterParser.getStringParameter(attrName, (parameterParser.hasParameter(attrName) ? "" : null));
      mapSetAttr.put(attrName, attrValue);
    }
    
    ID2LifecycleReturn d2Return = null;
    d2Return = manager.applyByMethod(sysObject, targetState, operation, event, mapSetAttr);
    
    // The message joins the dollar-resolved errorApplyActions title and the manager's error, e.g.
    // "Title: <title>Message: <error>". A null return is treated as success.
    if (d2Return != null && d2Return.isFailed())
    {
      String returnMsg = "Title: " +  D2DollarReplace.getString(dictionary.getString("errorApplyActions"), sysObject);
      returnMsg +=  "Message: " + d2Return.getError();
      throw new D2fsException(returnMsg);
    }
    
    // Check if signOff is required
    if (parameterParser.getBooleanParameter(PARAM_SIGNOFF_REQUIRED,false))
    {
      String intention = parameterParser.getStringParameter(SignOff.PARAM_SIGNOFF_INTENTION,null);
      D2AuditConfig.apply(sysObject, "d2_change_state_signoff", intention, null, null, null, null);
    }
    
    
    IDfId newId = DfId.DF_NULLID;
    
    try
    {
      // Re-reads the object after the transition, since applying the lifecycle may have changed
      // its version labels.
      sysObject.fetch(null);
      
      // Keep the fetched object's id only if it still carries the CURRENT version label
      if (sysObject.findString(DfDocbaseConstants.R_VERSION_LABEL, DfDocbaseConstants.CURRENT) >= 0)
      {
        newId = sysObject.getObjectId();
      }
    }
    catch (DfException de)
    {
      // A fetch failure is only logged. newId then stays null, so the chronicle lookup below
      // supplies the id.
      LOG.error("{}",de);
    }
    
    if (newId.isNull())
    {
      // Falls back to any dm_sysobject sharing the captured chronicle id, whichever
      // getIdByQualification returns.
      newId = session.getIdByQualification("dm_sysobject where i_chronicle_id = '" +  chronicleID + "'");
    }
    
    result.setId(newId.toString());
    
    try
    {
      // Check if the new object is in the original folder
      IDfSysObject sysObjLocate = (IDfSysObject) session.getObject(newId);
      sysObjLocate.fetch(null);
      
      // hasNewLocation becomes true when the resulting object is no longer linked to the folder
      // that held the original. With an unlinked original, folderID is DF_NULLID.
      if (sysObjLocate.findId("i_folder_id",folderID) < 0)
      {
        result.setHasNewLocation(true);
      }
    }
    catch(DfException e)
    {
      // Ignored: the location check is optional
    }
    
    LOG.info(" ==- changeState - End Service implementation in {} -== ",stopWatch);
    return result;
  }
  
  /**
   * Check the final state of a object from outside interface
   */
  public static LifeCycleResult testChangeStateConditions(D2fsContext d2fsContext, String targetState, String event) throws Exception
  {
    LOG.info(" ==- testChangeStateConditions - Start Service implementation -== ");
    StopWatch stopWatch = new StopWatch(true);
    MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2LifeCycle.class,DICTIONARY_BUNDLE);
    
    IDfSysObject sysObject = null;
    
    try
    {
      sysObject = (IDfSysObject) d2fsContext.getFirstObject();
    }
    catch (C6ObjectNotFoundException e)
    {
      throw new D2fsException(dictionary.getString("C6ObjectNotFoundException"));
    }
    
    if (sysObject == null) throw new D2fsException(dictionary.getString("C6ObjectNotFoundException"));
    
    D2LifecycleManager lcManager = new D2LifecycleManager(sysObject);
    // Only evaluates the conditions for targetState and event; no attribute map is passed and
    // nothing is saved here.
    ID2LifecycleReturn testReturn = lcManager.testChangeStateConditions(sysObject, "", targetState, event, false);
    
    if (testReturn != null && testReturn.isFailed())
    {
      // The failure is serialized as an XML root-failure node carrying dialog size, title and
      // message, and that XML string becomes the exception text.
      XmlNode errorResult = XmlFactory.getRootFailure();
      errorResult.setAttribute("width",500);
      errorResult.setAttribute("heigth",230);
      errorResult.setAttribute("title",D2DollarReplace.getString(dictionary.getString("errorTransitionTitle"), sysObject));
      
      // Multiple errors are joined with "</li><li>" and substituted as argument {0} of
      // errorTransitionMessage.
      Object[] args = {testReturn.getError("</li><li>")};
      errorResult.setAttribute("message",MessageFormat.format(dictionary.getString("errorTransitionMessage"), args));
      throw new D2fsException(errorResult.toString());
    }
    
    LifeCycleResult result = new LifeCycleResult();
    result.setHasNewLocation(false);
    result.setId(d2fsContext.getFirstId().getId());
    // Success reflects the manager's verdict. The id returned is the request's own id, because no
    // transition took place.
    result.setSuccess(testReturn.isSuccess());
    
    LOG.info(" ==- testChangeStateConditions - End Service implementation in {} -== ",stopWatch);
    
    return result;
  }
}
