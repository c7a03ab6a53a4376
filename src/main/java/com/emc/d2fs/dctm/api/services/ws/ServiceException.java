/*
 * Client-side checked exception for the runtime's ServiceException fault, keeping the fault detail
 * bean next to the message.
 */
package com.emc.d2fs.dctm.api.services.ws;

import com.emc.documentum.fs.rt.ServiceException_Bean;

import javax.xml.ws.WebFault;

@WebFault(name = "ServiceException", targetNamespace = "http://rt.fs.documentum.emc.com/")
public class ServiceException extends Exception {
    
    /**
     * Set only by the constructors and returned as the same reference by getFaultInfo.
     */
    private ServiceException_Bean faultInfo;

    public ServiceException(String message, ServiceException_Bean faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public ServiceException(String message, ServiceException_Bean faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public ServiceException_Bean getFaultInfo() {
        return this.faultInfo;
    }

}
