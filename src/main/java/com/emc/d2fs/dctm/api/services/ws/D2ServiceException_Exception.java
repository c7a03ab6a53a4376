/*
 * Checked exception that surfaces a D2ServiceException SOAP fault on the client and keeps the
 * fault detail bean next to the message.
 */
package com.emc.d2fs.dctm.api.services.ws;

import javax.xml.ws.WebFault;

@WebFault(name = "D2ServiceException", targetNamespace = "http://ws.services.api.dctm.d2fs.emc.com/")
public class D2ServiceException_Exception extends Exception {
    
    /**
     * Set only by the constructors, as a plain reference, and returned unchanged by getFaultInfo.
     */
    private D2ServiceException_Bean faultInfo;

    public D2ServiceException_Exception(String message, D2ServiceException_Bean faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public D2ServiceException_Exception(String message, D2ServiceException_Bean faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public D2ServiceException_Bean getFaultInfo() {
        return this.faultInfo;
    }
}
