package com.emc.d2fs.dctm.api.services.create;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.io.Serializable;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * Create document service profile (configuration/properties of the service to
 * create documents).
 */
@XmlType(name = "D2CreateDocumentProfile", namespace = "http://create.services.api.dctm.d2fs.emc.com/")
public class D2CreateDocumentProfile extends D2ServiceProfile {

   /**
    * Changing this value stops instances serialized under the current value from deserializing.
    */
   private static final long serialVersionUID = 8271420281296759598L;

   /**
    * Sets the inheritance configuration object name used for inheritance rules.
    */
   public void setInheritanceConfigName(String value) {
      setBean(value);
   }

   /**
    * Gets the inheritance configuration object name used for inheritance rules.
    */
   public String getInheritanceConfigName() {
      // The create service reads this only when structure inheritance is requested; a null name
      // skips copying the virtual document structure.
      return ((String) getBean(null));
   }

   /**
    * Sets the original file name (of the file to create)
    */
   public void setOriginalFileName(String fileName) {
      setBean(fileName);
   }

   /**
    * Gets the original file name (of the file to create)
    */
   public String getOriginalFileName() {
      // Unlike the other string getters this passes an empty string, not null, to getBean; the
      // create service forwards the value unchanged to the save-properties profile.
      return getBean("");
   }

   /**
    * Sets the source object Id used for inheritance
    */
   public void setInheritedObjectId(ObjectId value) {
      setBean(value);
   }

   /**
    * Gets the source object Id used for inheritance
    */
   public ObjectId getInheritedObjectId() {
      // When null, the create service never loads a source object, so no content or structure is
      // taken from one even if the inheritance flags are set.
      return ((ObjectId) getBean(null));
   }

   /**
    * Sets if properties should be inherited
    */
   public void setInheritanceProperties(boolean value) {
      setBean(value);
   }

   /**
    * Gets if properties should be inherited
    */
   public boolean isInheritanceProperties() {
      // Boolean.FALSE rather than null matters here because the result is unboxed to a primitive
      // boolean.
      return getBean(Boolean.FALSE);
   }

   /**
    * Sets if content should be shared
    */
   public void setInheritanceContent(boolean value) {
      setBean(value);
   }

   /**
    * Gets if content should be shared
    */
   public boolean isInheritanceContent() {
      return getBean(Boolean.FALSE);
   }

   /**
    * Sets if structure should be inherited
    */
   public void setInheritanceStructure(boolean value) {
      setBean(value);
   }

   /**
    * Gets if structure should be inherited
    */
   public boolean isInheritanceStructure() {
      return getBean(Boolean.FALSE);
   }

   /**
    * Sets if relation should be not D2:COPY_OF
    */
   public void setLinkedDocument(boolean value) {
      setBean(value);
   }

   /**
    * Gets if relation should be not D2:COPY_OF
    */
   public boolean isLinkedDocument() {
      // When true, the create service does not create the D2_COPY_OF relation, even with
      // inheritance flags set.
      return getBean(Boolean.FALSE);
   }

   /**
    * Sets the object id of the folder where the document is linked
    */
   public void setFolderId(ObjectId value) {
      setBean(value);
   }

   /**
    * Gets the object id of the folder where the document is linked
    */
   public ObjectId getFolderId() {
      // Needed whenever the created object's id type part is not 12; the document is linked only
      // if this id has type part 12 or 11.
      return ((ObjectId) getBean(null));
   }

   /**
    * Sets the configuration values used to create the document
    *
    * @param mapValues : map containing the key/values parameters used to create
    * the document - A null value resets previous value (if any)
    */
   @SuppressWarnings("unchecked")
   public void setConfigurationValues(
      Map<D2CreateMatrixResult.CreateMatrixEntry, Serializable> mapValues) {
      setBean(mapValues);
   }

   /**
    * Gets the configuration values used to create the document
    *
    * @return a map containing the key/values parameters used to create the
    * document - Can return null
    */
   @SuppressWarnings("unchecked")
   public Map<D2CreateMatrixResult.CreateMatrixEntry, Serializable> getConfigurationValues() {
      // When non-null, the create service takes TYPE, LIFECYCLE and START_VERSION from this map
      // and ignores r_version_label on the data object.
      return ((Map<D2CreateMatrixResult.CreateMatrixEntry, Serializable>) getBean(null));
   }

   /**
    * Sets the input mode of the D2CreateMatrix
    *
    * @param value
    */
   public void setMode(D2CreateMatrixProfile.CreateMode value) {
      setBean(value);
   }

   /**
    * Gets the input mode of the D2CreateMatrix
    */
   public D2CreateMatrixProfile.CreateMode getMode() {
      return ((D2CreateMatrixProfile.CreateMode) getBean(null));
   }

}
