package com.emc.d2fs.dctm.api.services.audit;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2AuditResult", namespace = "http://audit.services.api.dctm.d2fs.emc.com/")
public class D2AuditResult extends D2ServiceResult
{
    private static final long serialVersionUID = -3039004264602092952L;

    /**
     * Sets the result of the audit service.
     * 
     * @param success true if the operation was successful, false if not
     */
    public void setSuccess(boolean success)
    {
        setBean(success);
    }
    
    /**
     * Gets the result of the audit service.
     * 
     * @return true if the operation was successful, false if not
     */
    public boolean isSuccess()
    {
        // Boolean.FALSE is passed as the default, so a result whose success flag was never set
        // reads as a failed operation.
        return getBean(Boolean.FALSE);
    }
}
