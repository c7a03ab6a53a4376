package com.emc.d2fs.dctm.api.services.audit;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2AuditProfile", namespace = "http://audit.services.api.dctm.d2fs.emc.com/")
public class D2AuditProfile extends D2ServiceProfile
{
    private static final long serialVersionUID = 8983347976994430139L;
    
    /**
     * Enumeration of audit trail actions.
     * 
     */
    public enum AuditAction
    {
        PROPERTY,
        EVENT,
        APPLY
    }

    /**
     * Set the name of the configuration to manage.
     * 
     * @param auditName the name of the audit trail configuration
     */
    public void setAuditName(String auditName)
    {
        setBean(auditName);
    }
    
    /**
     * Gets the name of the configuration to manage.
     * 
     * @return the name of the audit trail configuration
     */
    public String getAuditName()
    {
        return (String) getBean(null);
    }

    /**
     * Set the operation to be processed on the audit trail configuration.
     * 
     * @param auditAction one of the available operation
     */    
    public void setAction(AuditAction auditAction)
    {
        setBean(auditAction);
    }
    
    /**
     * Gets the operation to be processed on the audit trail configuration.
     * 
     * @return one of the available operation
     */
    public AuditAction getAction()
    {
        return (AuditAction) getBean(null);
    }

    /**
     * Set the list of messages to audit for the audit trail configuration.
     * 
     * @param auditMessages list of messages to audit
     */
    public void setAuditMessages(List<String> auditMessages)
    {
        setBean(auditMessages);
    }
    
    /**
     * Gets the list of messages to audit for the audit trail configuration.
     * 
     * @return list of messages to audit
     */
    public List<String> getAuditMessages()
    {
        return (List<String>) getBean(null);
    }
}
