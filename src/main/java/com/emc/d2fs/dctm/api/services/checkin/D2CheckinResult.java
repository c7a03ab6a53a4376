package com.emc.d2fs.dctm.api.services.checkin;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2CheckinResult", namespace = "http://checkin.services.api.dctm.d2fs.emc.com/")
public class D2CheckinResult extends D2ServiceResult
{
    private static final long serialVersionUID = 5949988485999231002L;
    
    /**
     * Sets the new object id result of the checkin operation.
     * 
     * @param newObjectId the new object id
     */
    public void setNewObjectId(ObjectId newObjectId)
    {
       setBean(newObjectId);
    }
    
    /**
     * Gets the new object id result of the checkin operation.
     * 
     * @return newObjectId the new object id
     */
    public ObjectId getNewObjectId()
    {
        return (ObjectId) getBean(null);
    }
}
