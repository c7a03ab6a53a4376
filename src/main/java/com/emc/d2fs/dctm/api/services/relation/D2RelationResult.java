package com.emc.d2fs.dctm.api.services.relation;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * This class contains the result of {@link D2RelationService}.execute() method
 * in according to the requested action.
 *
 * @see D2RelationService
 */
@XmlType(name = "D2RelationResult", namespace = "http://relation.services.api.dctm.d2fs.emc.com/")
public class D2RelationResult extends D2ServiceResult
{
   /**
    * Defines the default serialization ID
    */
   private static final long serialVersionUID = 4909992091113483141L;

   /**
    * Sets the list of id created/got successfully of the relation
    *
    * @param ids List of 'valid' ids
    */
   public void setObjectIds(List<ObjectId> ids)
   {
      // ids is passed on as given, with no check here for a null or empty list.
      setBean(ids);
   }

   /**
    * Gets the list of id created/got successfully of the relation
    *
    * @return List of 'valid' ids
    */
   public List<ObjectId> getObjectIds()
   {
      // Type erasure makes this cast unchecked, so the element type is not verified here: a list
      // holding other types fails only when an element is read as ObjectId.
      return (List<ObjectId>) getBean(null);
   }

   /**
    * Sets success information of execution.
    *
    * @param succeed Value of success execution. True, false otherwise
    */
   public void setSucceed(boolean succeed)
   {
      setBean(succeed);
   }

   /**
    * Success information of execution.
    *
    * @return Value of success execution. True, false otherwise
    */
   public boolean isSucceed()
   {
      return getBean(false);
   }
}
