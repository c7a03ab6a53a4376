/*
 * Checks out one repository object through the D2 service layer, building a checkout profile from
 * the object id, a new-file flag and a lock machine name. The passed Context must be a
 * D2fsContext, because the service context comes from its session. A checkout warning from the
 * service becomes a false return, and any other exception propagates to the caller.
 */
package com.emc.d2fs.dctm.checkout;

import com.seldevia.fc.common.DfId;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceFactory;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.checkout.D2CheckoutProfile;
import com.emc.d2fs.dctm.api.services.checkout.D2CheckoutWarningException;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.context.Context;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.rt.context.IServiceContext;

public class D2CheckoutServiceHandler
{
  public static boolean checkout(Context context, String uId, boolean isNewFile) throws Exception
  {
    boolean done = true;
  
    D2fsContext d2fsContext = ((D2fsContext) context);
    IServiceContext serviceContext = D2DfsUtil.getServiceContext(d2fsContext.getSession());
    
    ID2Service service = D2ServiceFactory.getInstance().getService(ID2Service.class, serviceContext);
    
    ObjectIdentity<ObjectId> identity = D2DfsUtil.getObjectIdentity(new DfId(uId));
    D2CheckoutProfile profile = new D2CheckoutProfile();
    profile.setObjectIdentity(identity);
    profile.setDataObject(new DataObject(identity));
    profile.setForceWarningMessage(false);

    profile.setIsNewFile(isNewFile);
    // The lock machine is what GetCheckoutMachine returns for this object; when that is null, the
    // client's host name is recorded instead.
    String rLockMachine = new GetCheckoutMachine().process(d2fsContext, uId);
    rLockMachine = (rLockMachine == null) ? context.getClientHostName() : rLockMachine;
    profile.setComputerName(rLockMachine);
    
    try
    {
      D2ServiceResult result = service.execute(profile);
      // Java assertions run only with -ea, so without it a null result goes unchecked and the
      // checkout still counts as done.
      assert result != null : "Checkout failed to apply";
    }
    catch (D2CheckoutWarningException dce)
    {
      done = false;
      // With assertions enabled, a warning that carries a message ends in an AssertionError rather
      // than the false return.
      assert dce.getMessage() == null : "Checkout Exception: " + dce.getMessage();
     }
    
    return done;
  }

}
