package com.emc.d2fs.dctm.api.services.relation;

import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <p>
 * This class is the input argument for relation creation.
 * It contains all the information to create a relationship as follows:
 * <ul>
 * <li>relation name</li>
 * <li>relation description</li>
 * <li>link type ("relation", "vd" or "both")</li>
 * </ul>
 * </p>
 */
@XmlType(name = "D2CreateRelationProfile", namespace="http://relation.services.api.dctm.d2fs.emc.com/")
public class D2CreateRelationProfile extends D2RelationProfile
{
   /**
    * Defines the default serialization ID
    */
   private static final long serialVersionUID = 1788777822121755079L;

   /**
    * Sets the relation name to be created
    * 
    * @param relationName Relation name to be created
    */
   public void setRelationName(String relationName)
   {
      setBean(relationName);
   }
   
   /**
    * Returns the relation name to be created
    * 
    * @return Relation name to be created
    */
   public String getRelationName()
   {
      return (String) getBean(null);
   }

   /**
    * Sets the relation description to be created
    * 
    * @param description Relation description to be created
    */
   public void setDescription(String description)
   {
      setBean(description);
   }

   /**
    * Returns the relation description to be created
    * 
    * @return Relation description to be created
    */
   public String getDescription()
   {
      return (String) getBean(null);
   }

   /**
    * Sets the relation link type to be used
    * 
    * @param linkType Relation link type to be used
    */
   public void setLinkType(String linkType)
   {
      setBean(linkType);
   }
   
   /**
    * Returns the relation link type to be used
    * 
    * @return Relation link type to be used
    */
   public String getLinkType()
   {
      return (String) getBean(null);
   }
}
