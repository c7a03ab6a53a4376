package com.emc.d2fs.dctm.api.services.create;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import javax.xml.bind.annotation.XmlType;

/**
 * Create document service result.
 */
@XmlType(name = "D2CreateDocumentResult", namespace = "http://create.services.api.dctm.d2fs.emc.com/")
public class D2CreateDocumentResult extends D2ServiceResult {

   private static final long serialVersionUID = 3369204506916691407L;

   /**
    * Sets the new object Id
    */
   public void setNewObjectId(ObjectId value) {
      setBean(value);
   }

   /**
    * Gets the new object Id
    */
   public ObjectId getNewObjectId() {
      return ((ObjectId) getBean(null));
   }

}
