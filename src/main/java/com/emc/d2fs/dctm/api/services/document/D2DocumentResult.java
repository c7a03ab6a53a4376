/*
 * Reply from the document service, carrying either the id of a newly created document or whether a
 * linked document may be created, depending on the requested action; both values go through the
 * inherited bean accessors.
 */
package com.emc.d2fs.dctm.api.services.document;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2DocumentResult", namespace = "http://document.services.api.dctm.d2fs.emc.com/")
public class D2DocumentResult extends D2ServiceResult
{
   private static final long serialVersionUID = -8486014779223525345L;

   public void setNewObjectId(ObjectId newObjectId)
   {
      setBean(newObjectId);
   }

   public ObjectId getNewObjectId()
   {
      return (ObjectId) getBean(null);
   }

   public void setLinkedCreationAuthorized(boolean linkedCreation)
   {
      setBean(linkedCreation);
   }

   public boolean isLinkedCreationAuthorized()
   {
      return getBean(Boolean.FALSE).booleanValue();
   }

}
