package com.emc.d2fs.dctm.api.services.relation;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import javax.xml.bind.annotation.XmlType;

/**
 * This class defines the basic input argument for {@link D2RelationService}.execute() method.
 *
 * @see D2CreateRelationProfile
 */
@XmlType(name = "D2RelationProfile", namespace="http://relation.services.api.dctm.d2fs.emc.com/")
public class D2RelationProfile extends D2ServiceProfile
{
   /**
    * Defines the default serialization ID
    */
   private static final long serialVersionUID = -9149323780487744492L;
   
   /**
    * Constants definitions for possible action to perform
    */
   public enum RelationAction
   {
      CREATE,              // relation has to be created
      DESTROY,             // relation has to be destroyed
      CHILD_ID,            // Child ID
      CHILDREN_ID,         // List of child IDs
      CHILDREN_RELATION,   // List of children relation
      PARENT_ID,           // Parent ID
      PARENTS_RELATION     // List of parent relation
   };

   /**
    * Sets the relation id to be used
    * 
    * @param relationId Relation id to be used
    */
   public void setRelationId(ObjectId relationId)
   {
      setBean(relationId);
   }

   /**
    * Returns the relation id to be used
    * 
    * @return Relation id to be used
    */
   public ObjectId getRelationId()
   {
      return (ObjectId) getBean(null);
   }

   /**
    * Sets the relation child id to be used
    * 
    * @param childId Relation child id to be used
    */
   public void setChildId(ObjectId childId)
   {
      setBean(childId);
   }

   /**
    * Returns the relation child id to be used
    * 
    * @return Relation child id to be used
    */
   public ObjectId getChildId()
   {
      return (ObjectId) getBean(null);
   }

   /**
    * Sets the relation parent id to be used
    * 
    * @param parentId Relation parent id to be used
    */
   public void setParentId(ObjectId parentId)
   {
      setBean(parentId);
   }

   /**
    * Returns the relation parent id to be used
    * 
    * @return Relation parent id to be used
    */
   public ObjectId getParentId()
   {
      return (ObjectId) getBean(null);
   }

   /**
    * Sets the action to be performed
    *
    * @param relationAction Action to be performed
    */
   public void setAction(RelationAction relationAction)
   {
      setBean(relationAction);
   }

   /**
    * Returns the action to be performed
    *
    * @return Action to be performed
    */
   public RelationAction getAction()
   {
      return (RelationAction) getBean(null);
   }
}
