package com.emc.d2fs.dctm.checkout;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.comments.ID2cNote;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.naming.D2NamingConfig;
import com.emc.d2.api.d2link.D2LinkManager;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.exceptions.D2SilentException;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.HashMap;
import java.util.Map;

public final class CancelCheckout
{
  public XmlNode process(D2fsContext d2fsContext) throws Exception
  {
    XmlNode xmlRes = XmlFactory.getRootSuccess();
   
    IDfSysObject ifso = (IDfSysObject)d2fsContext.getFirstObject();
    IDfUser user = d2fsContext.getSession().getUser(null);
    String userName = user.getUserName();
    boolean isSuperUser = user.isSuperUser() || user.isSystemAdmin();
 
    // no need to continue cancel checkout if object state checked in, should raise exception
    if (isSuperUser && !ifso.isCheckedOut())
    {
      // Object is not checked out, stop here
      throw new D2SilentException();
    }

    int i = ifso.findString(DfDocbaseConstants.R_VERSION_LABEL, "_NEW_"); 
    boolean isFirstCheckout = (i != -1) ? true : false;

    if (D2VDUtil.isCheckoutVd(ifso))
    {
      String aclDomain = ifso.getACLDomain();
      String aclName = ifso.getACLName();
      
      ifso = (IDfSysObject)d2fsContext.getAdminSession().getObject(d2fsContext.getFirstId());

      if (ifso.getPermit() < IDfACL.DF_PERMIT_WRITE)
      {
        ifso.cancelCheckout();
        ifso.grant(ifso.getSession().getLoginUserName(), IDfACL.DF_PERMIT_WRITE, null);
        ifso.save();
      }
      
      if (isFirstCheckout)
      {
        ifso.cancelCheckout();
        ifso.unmark("_NEW_");
        ifso.saveLock();
      }

      D2VDUtil.cancelCheckout(ifso);

      Map<String, String> map = new HashMap<String,String>();
      map.put(DfDocbaseConstants.ACL_DOMAIN, aclDomain);
      map.put(DfDocbaseConstants.ACL_NAME, aclName);
      map.put("r_modifier", userName);
      DfObjectUtil.updateOracle(ifso, map);
    }
    else
    {
      if (isFirstCheckout)
      {
        ifso.cancelCheckout();
        ifso.unmark("_NEW_");
        ifso.saveLock();
      }
      
      D2VDUtil.cancelCheckout(ifso);
    }

    // Delete the new link on the object, if exists
    D2LinkManager.deleteNewLinkOnCancelCheckout(d2fsContext.getSession(), ifso);

    // Apply D2-Audit Config on object based on event D2_CANCEL_CHECKOUT
    D2AuditConfig.apply(ifso, "d2_cancel_checkout", userName, null, null, null, null, null);

    if (isFirstCheckout == true)
    {
      // Ne detruire que les objets sans config de nommage, ou les notes
      // et seulement si l'objet a encore le droit de suppression
      if (ifso.getPermit() == IDfACL.DF_PERMIT_DELETE && (D2NamingConfig.findValidConfigName(ifso) == null || ifso instanceof ID2cNote))
      {
        ifso.destroy();
      }
    }
    
    return xmlRes;
  }
}
