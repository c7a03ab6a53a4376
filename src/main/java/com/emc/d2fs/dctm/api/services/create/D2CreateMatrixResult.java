package com.emc.d2fs.dctm.api.services.create;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * Services Result from D2CreateMatrixService.
 */
@XmlType(name = "D2CreateMatrixResult", namespace = "http://create.services.api.dctm.d2fs.emc.com/")
public class D2CreateMatrixResult extends D2ServiceResult {

   /**
    * Changing this value stops instances serialized under the current value from deserializing.
    */
   private static final long serialVersionUID = -3976241809015427556L;

   /**
    * The create service casts the TYPE, LIFECYCLE and START_VERSION values to String;
    * START_VERSION holds comma-separated version labels.
    */
   public static enum CreateMatrixEntry {

      ATTRNAME_VALUE, DEFAULT_VALUE, O2_CONFIG, TYPE, PROPERTY_CONFIG, START_VERSION, ATTR_INHERITANCE, 
      LIFECYCLE, WORKFLOW

   }

   /**
    * @param createMatrixList string list for the output.
    */
   public void setConfigurationList(List<String> createMatrixList) {
  	 setBean(createMatrixList);
   }

   /**
    * @return list with all the configuration names.
    */
   public List<String> getConfigurationList() {
      // The cast is unchecked; wrong element types surface only when elements are read.
      return ((List<String>) getBean(null));
   }

   /**
    * Sets the column name.
    *
    * @param names
    */
   public void setColumnName(String names) {
      setBean(names);
   }

   /**
    * Gets the column name.
    *
    * @return column name value.
    */
   public String getColumnName() {
      return ((String) getBean(null));
   }

   /**
    * Sets the column values
    *
    * @param values
    */
   public void setColumnValues(List<String> values) {
      setBean(values);
   }

   /**
    * Gets the column values.
    *
    * @return list of column values.
    */
   public List<String> getColumnValues() {
      return ((List<String>) getBean(null));
   }

   /**
    * Sets the column or choice count.
    *
    * @param count
    */
   public void setCount(int count) {
      setBean(count);
   }

   /**
    * Gets the column or choice count.
    *
    * @return the count.
    */
   public int getCount() {
      // -1 can never be a real column or choice count, so it stays distinct from an empty result
      // of 0.
      return getBean(-1);
   }

   /**
    * Sets the choice values of the configurations.
    *
    * @param values
    */
   public void setChoiceConfigsValues(List<List<String>> values) {
      setBean(values);
   }

   /**
    * Gets the choice values of the configurations.
    *
    * @return list containing the choice values of each configuration
    */
   public List<List<String>> getChoiceConfigsValues() {
      // Unchecked at both levels: neither the inner lists nor their elements are verified by this
      // cast.
      return ((List<List<String>>) getBean(null));
   }

   /**
    * Sets the choice value.
    *
    * @param value
    */
   public void setChoiceValue(String value) {
      setBean(value);
   }

   /**
    * Gets the choice value.
    *
    * @return the choice value.
    */
   public String getChoiceValue() {
      return ((String) getBean(null));
   }

   /**
    * Sets the choice values for a column.
    *
    * @param values
    */
   public void setChoiceValues(List<String> values) {
      setBean(values);
   }

   /**
    * Gets the choice value for a column.
    *
    * @return choice - value for a given column
    */
   public List<String> getChoiceValues() {
      return ((List<String>) getBean(null));
   }

   /**
    * Sets for isValidConfiguration true or false.
    *
    * @param isValid
    */
   public void setValidConfiguration(boolean isValid) {
      setBean(isValid);
   }

   /**
    * Gets for isValidConfiguration true or false.
    *
    * @return value about the last Test Configuration.
    */
   public boolean isValidConfiguration() {
      // Boolean.FALSE rather than null matters here because the result is unboxed to a primitive
      // boolean.
      return getBean(Boolean.FALSE);
   }

   /**
    * Sets the configuration values
    *
    * @param values : A null value resets previous values (if any)
    */
   @SuppressWarnings("unchecked")
   public void setConfigurationValues(
      Map<D2CreateMatrixResult.CreateMatrixEntry, Serializable> values) {
      setBean(values);
   }

   /**
    * Gets the configuration values
    *
    * @return A map containing key/values parameters used to create the
    * document- Can return null
    */
   @SuppressWarnings("unchecked")
   public Map<D2CreateMatrixResult.CreateMatrixEntry, Serializable> getConfigurationValues() {
      return ((Map<D2CreateMatrixResult.CreateMatrixEntry, Serializable>) getBean(null));
   }

}
