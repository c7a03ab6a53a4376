/*
 * Answers one audit request about the persistent object carried by the profile. For PROPERTY or
 * EVENT actions it asks the audit config found for that object whether the given name is audited.
 * For APPLY it passes the name and up to five messages to D2AuditConfig.apply. The outcome is
 * returned only as the success flag of a D2AuditResult, which stays false for any other action.
 */
package com.emc.d2fs.dctm.api.services.audit;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.audit.ID2AuditConfig;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;

import java.util.List;

public class D2AuditService extends D2AbstractService implements ID2ServiceMethod<D2AuditProfile>
{
    public D2AuditService()
    {
        // nothing to initialize
    }
    
    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.api.services.ID2ServiceMethod#execute(com.emc.d2fs.dctm.api.services.D2ServiceProfile)
     */
    @Override
    public D2ServiceResult execute(D2AuditProfile serviceProfile) throws Exception
    {
        D2AuditResult result = new D2AuditResult();
        // retrieve the object from the profile
        IDfPersistentObject perObject = serviceProfile.getPersistentObject();
        // The config is looked up before the switch, so it is resolved for every action even
        // though only PROPERTY and EVENT read it.
        ID2AuditConfig config = D2AuditConfig.findValidConfig(perObject);
        String auditName = serviceProfile.getAuditName();
        D2AuditProfile.AuditAction auditType = serviceProfile.getAction();
        boolean success = false;
        
        switch (auditType)
        {
            case PROPERTY:
            {
                List<String> properties = config.getAuditedProperties();
                // The null check keeps contains from being called on a missing list, which then
                // counts as not audited; for example the list [title, subject] with name title
                // gives true.
                success = (properties != null && properties.size() > 0) && properties.contains(auditName);
            }
            break;
            case EVENT:
            {
                // The event check is left entirely to the config.
                success = config.isAuditedEvent(auditName);
            }
            break;
            case APPLY:
            {
                
                // The message list is spread over five positional arguments of apply.
                List<String> auditMessages = serviceProfile.getAuditMessages();
                if (auditMessages == null)
                {
                    // With no message list, all five message slots are passed as null.
                    D2AuditConfig.apply(perObject, auditName, null, null, null, null, null);
                } 
                else
                {
                    int size = auditMessages.size();
                    // Slot i gets message i only when size > i, otherwise null, and anything past
                    // the fifth message is dropped; for example [a, b] becomes a, b, null, null,
                    // null.
                    D2AuditConfig.apply(perObject, auditName, (size > 0 ? auditMessages.get(0) : null),
                                (size > 1 ? auditMessages.get(1) : null), (size > 2 ? auditMessages.get(2) : null),
                                (size > 3 ? auditMessages.get(3) : null), (size > 4 ? auditMessages.get(4) : null));
                }
                // Reached only if apply returns normally, since an exception from apply leaves
                // execute instead.
                success = true;
            }
            break;
            default:
                break;
        }
        result.setSuccess(success);
        return result;
    }
}
