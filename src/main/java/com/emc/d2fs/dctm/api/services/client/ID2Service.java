package com.emc.d2fs.dctm.api.services.client;

import com.emc.d2fs.dctm.api.services.D2ServiceException;
import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.rt.ServiceException;
import com.emc.documentum.fs.rt.context.IContextHolder;

/**
 * D2 service interface.
 */
public interface ID2Service extends IContextHolder {

   /**
    * Executes the service described by the given profile
    *
    * @param serviceProfile - Profile with parameters of the service
    * @return The result of the service(s)
    * @throws D2ServiceException a specific internal error occurs
    * @throws ServiceException   an application error occurs
    */
   public D2ServiceResult execute(D2ServiceProfile serviceProfile)
      throws D2ServiceException, ServiceException;

   /**
    * Runs the service.
    *
    * @throws ServiceException an application error occurs
    */
   public void run() throws ServiceException;

}
