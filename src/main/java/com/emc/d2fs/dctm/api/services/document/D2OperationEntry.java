/*
 * Holds one operation to perform on an object, as carried in the operation entry lists of
 * D2LinkedDocumentProfile. The Type value says which kind of operation it is, and each constructor
 * fills only the fields for one kind, leaving the rest null or false. The Type's argument string
 * names those fields. Setters let any field be changed after construction, and none of the
 * constructors or setters checks that the filled fields match the Type.
 */
package com.emc.d2fs.dctm.api.services.document;

import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.content.FileContent;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Object which regroup the different types of operations to perform on an objects
 * 
 */
public class D2OperationEntry implements Serializable
{
   /**
	 * generated serial version UID
	 */
	private static final long serialVersionUID = 6067082776794876527L;

	public enum Type
	{
      /**
       * Each constant keeps a fixed, comma-separated string naming the fields its operation uses
       * (for example, CREATE_MATRIX names params and createMatrixConfigName), which
       * getArgumentsToFill returns unchanged.
       */
      INHERITANCE("inherited..."), VALUES("values"), CREATE_MATRIX("params,createMatrixConfigName"), XML_PROPERTIES("propertyContent");
       
      private String	args;
       
      Type(String args) 
      {
           this.args = args; 
      }
       
      public String getArgumentsToFill() 
      { 
          return args; 
      }
  }
  
  /**
   * Stays null only if null is passed to a constructor or setType.
   */
  protected Type	                                type							      = null;
  
  protected Map<String, Serializable>             values						   = null;
  
  protected List<String>                          params 						   = null;
  
  protected FileContent                           propertyContent         = null;
  
  protected ObjectId                              inheritedObjectId       = null;
  
  /**
   * The three inheritance flags default to false, so an entry built without inheritance options
   * inherits nothing.
   */
  protected boolean                               inheritedProperties  	= false;
  
  protected boolean                               inheritedContent  	      = false;
  
  protected boolean                               inheritedStructure  	   = false;
  
  protected String                                inheritedConfigName    	= null;  
  
  protected String                                createMatrixConfigName 	= null;

  /**
   * Fills only the values map, the field named by VALUES, and leaves the file content, params and
   * inheritance fields at their defaults.
   */
  public D2OperationEntry(Type type, Map<String, Serializable> values)
  {
     this.type = type;
     this.values = values;
  }
  
  public D2OperationEntry(Type type, FileContent propertyContent)
  {
     this.type = type;
     this.propertyContent = propertyContent;
  }
  
  /**
   * The config name comes before params here, although CREATE_MATRIX lists them the other way
   * round.
   */
  public D2OperationEntry(Type type, String createMatrixConfigName, List<String> params)
  {
     this.type = type;
     this.params = params;
     this.createMatrixConfigName = createMatrixConfigName;
  }
  
  /**
   * A call with exactly one boolean resolves to this fixed-arity constructor, not the varargs one
   * below, because Java tries non-varargs overloads first.
   */
  public D2OperationEntry(Type type, ObjectId inheritedObjectId, String inheritedConfigName, boolean inheritedProperties)
  {
     this.type = type;
     this.inheritedConfigName = inheritedConfigName;
     this.inheritedObjectId = inheritedObjectId;
     this.inheritedProperties = inheritedProperties;
     // Content and structure are set to false explicitly, so only the properties flag can be true.
     this.inheritedContent = false;
     this.inheritedStructure = false;
  } 
  
  /**
   * This constructor is reached only with zero, or four or more, trailing booleans, or with an
   * explicit boolean array, because one, two or three booleans match the fixed-arity overloads
   * first.
   */
  public D2OperationEntry(Type type, ObjectId inheritedObjectId, String inheritedConfigName, boolean... inheritancesOption)
  {
     this.type = type;
     this.inheritedConfigName = inheritedConfigName;
     this.inheritedObjectId = inheritedObjectId;
     // The length checks keep short arrays from throwing: for example, {true} gives properties
     // true and content and structure false, and an empty array gives all three false. Any
     // booleans after the third are ignored.
     inheritedProperties = inheritancesOption.length > 0 && inheritancesOption[0];
     inheritedContent = inheritancesOption.length > 1 && inheritancesOption[1];
     inheritedStructure = inheritancesOption.length > 2 && inheritancesOption[2] ;
  } 


  /**
   * Inherits up to properties and content, and always sets structure to false.
   */
  public D2OperationEntry(Type type, ObjectId	inheritedObjectId, String inheritedConfigName,
											boolean inheritedProperties, boolean inheritedContent)
  {
     this.type = type;
     this.inheritedConfigName  = inheritedConfigName;
     this.inheritedObjectId    = inheritedObjectId;
     this.inheritedProperties  = inheritedProperties;
     this.inheritedContent     = inheritedContent;
     this.inheritedStructure   = false;
  }
  
  public D2OperationEntry(Type type, ObjectId	inheritedObjectId, String inheritedConfigName,
				               boolean inheritedProperties, boolean inheritedContent, boolean inheritedStructure)
  {
     this.type = type;
     this.inheritedConfigName = inheritedConfigName;
     this.inheritedObjectId = inheritedObjectId;
     this.inheritedProperties = inheritedProperties;
     this.inheritedContent = inheritedContent;
     this.inheritedStructure = inheritedStructure;
  }

  public Type getType()
  {
     return type;
  }

  public void setType(Type type)
  {
     this.type = type;
  }

  /**
   * Returns the stored map itself, so a caller's changes to it are seen by this entry.
   */
  public Map<String, Serializable> getValues()
  {
     return values;
  }

  public void setValues(Map<String, Serializable> values)
  {
     this.values = values;
  }
  
  public FileContent getPropertyContent()
  {
     return propertyContent;
  }

  public void setPropertyContent(FileContent propertyContent)
  {
     this.propertyContent = propertyContent;
  }

  public List<String> getParams()
  {
     return params;
  }

  public void setParams(List<String> params)
  {
     this.params = params;
  }

   
   /**
    *  @return inheritedobject_id if inherited operation
    */
	public ObjectId getInheritedObjectId()
   {
      return this.inheritedObjectId;
   }

   
	/**
	 * Set the inherited object id
	 * @param inheritedObjectId
	 */
	public void setInheritedObjectId(ObjectId inheritedObjectId)
   {
      this.inheritedObjectId = inheritedObjectId;
   }


	/**
	 * Indicate if properties(values) are inherited
	 * @return inherited properties flag
	 */
	public boolean isInheritedProperties()
   {
      return inheritedProperties;
   }


	/**
	 * Inherit value for properties
	 * @param inheritedProperties
	 */
	public void setInheritedProperties(boolean inheritedProperties)
   {
      this.inheritedProperties = inheritedProperties;
   }


	 /**
    *  Get inherited content flag
	 * @return inherited content flag
	 */
	public boolean isInheritedContent()
   {
      return inheritedContent;
   }


	 /**
    *  Set inherited content flag
	 * @param inheritedContent
	 */
	public void setInheritedContent(boolean inheritedContent)
   {
      this.inheritedContent = inheritedContent;
   }


	 /**
    *  Get inherited structure flag
	 * @return inherited structure flag
	 */
	public boolean isInheritedStructure()
   {
      return inheritedStructure;
   }


	 /**
    *  Inherit value for structure operation
	 * @param inheritedStructure
	 */
	public void setInheritedStructure(boolean inheritedStructure)
   {
      this.inheritedStructure = inheritedStructure;
   }


	/**
	 * Set only by the inheritance constructors or this class's setter, so it stays null for
	 * entries of the other kinds.
	 */
	public String getInheritedConfigName()
   {
      return inheritedConfigName;
   }


	public void setInheritedConfigName(String inheritedConfigName)
   {
      this.inheritedConfigName = inheritedConfigName;
   }

   /**
    *  @return create matrix configuration name
    */
	public String getCreateMatrixConfigName()
   {
      return this.createMatrixConfigName;
   }

   
	/**
	 *  Set create matrix configuration name
	 * @param createMatrixConfigName
	 */
	public void setCreateMatrixConfigName(String createMatrixConfigName)
   {
      this.createMatrixConfigName = createMatrixConfigName;
   }
}
