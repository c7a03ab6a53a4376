package com.emc.d2fs.dctm.api.services.create;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * Executes an action on the configuration object : can list, count or execute
 * configurations.
 */
@XmlType(name = "D2CreateMatrixProfile", namespace = "http://create.services.api.dctm.d2fs.emc.com/")
public class D2CreateMatrixProfile extends D2ServiceProfile {

   /**
    * Changing this value stops instances serialized under the current value from deserializing.
    */
   private static final long serialVersionUID = 6500829397212803097L;

   /**
    * Each mode carries the string given to its constructor; SAVE is paired with "edit", not
    * "save".
    */
   public static enum CreateMode {

      CREATE("create"), IMPORT("import"), SAVE("edit");

      String value = null;

      CreateMode(String prop) {
         value = prop;
      }

      @Override
      public String toString() {
         // Returns the carried string, not the constant name, so Enum.valueOf on it fails for
         // every constant, e.g. CREATE.toString() is "create".
         return value.toString();
      }
   }

   /**
    * Each action reads from this profile only the parameters listed in its note: mode, column
    * index, choice index, configuration name or choice input values.
    */
   public static enum CreateMatrixAction {

      /**
       * Returns the names of all the configs in the reference MATRIX
       *
       * @param mode - Mandatory didactical mode.
       */
      LIST_CONFIGURATIONS,
      /**
       * Returns information about the number of columns
       */
      COLUMN_COUNT,
      /**
       * Returns information about the number choices available for the column
       * "ct"
       */
      CHOICE_COUNT,
      /**
       * Returns information about the number of Configurations.
       *
       * @param mode - Mandatory didactical mode.
       */
      CONFIG_COUNT,
      /**
       * Returns the name of the column
       *
       * @param columnIndex - The index of the column (0 based)
       */
      GET_COLUMN_NAME,
      /**
       * Returns the different values for a given column in the MATRIX
       *
       * @param columnIndex - The index of the column (0 based)
       */
      LIST_COLUMN_VALUES,
      /**
       * Test the Column value for the given config.
       *
       * @param mode - Optional didactical mode (null by default).
       * @param columnIndex - Mandatory column index.
       * @param configurationName - Mandatory configuration name
       */
      TEST_CONFIGURATION,
      /**
       * Returns the choice for a given column (real choice can be computed)
       * according to the actual namingrules config and mode.
       *
       * @param mode - Mandatory didactical mode.
       * @param columnIndex - Mandatory column index (0 based).
       * @param choiceIndex - Mandatory choice for the given column (0 based).
       * @param choiceInput - Optional list of attrnames value.
       */
      GET_CHOICE_VALUE,
      /**
       * Returns all the results of the choices for each column according to the
       * actual config and mode.
       *
       * @param mode - Mandatory didactical mode.
       * @param columnIndex - Mandatory column index (0 based).
       */
      GET_CHOICE_VALUES,
      /**
       * Returns all the choice of all the columns for all the configurations.
       *
       * @param mode - Mandatory didactical mode.
       */
      LIST_CHOICE_VALUES,
      /**
       * Returns some properties of a given table :
       *
       * @param mode - Optional didactical mode (null by default).
       * @param configurationName - Optional configuration name (null by
       * default).
       */
      GET_CONFIGURATION_VALUES;

   }

   /**
    * Sets the action to run with this object
    */
   public void setAction(CreateMatrixAction createMatrixAction) {
      setBean(createMatrixAction);
   }

   /**
    * Gets the action to run with this object
    */
   public CreateMatrixAction getAction() {
      return ((CreateMatrixAction) getBean(null));
   }

   /**
    * @param createMode
    */
   public void setMode(CreateMode createMode) {
      setBean(createMode);
   }

   /**
    * @return the mode.
    */
   public CreateMode getMode() {
      return ((CreateMode) getBean(null));
   }

   /**
    *
    * @param configName
    */
   public void setConfigurationName(String configName) {
      setBean(configName);
   }

   /**
    * @return the configuration name.
    */
   public String getConfigurationName() {
      return ((String) getBean(null));
   }

   /**
    * @param configIndex
    */
   public void setConfigurationIndex(int configIndex) {
      setBean(configIndex);
   }

   /**
    * @return the config Index.
    */
   public int getConfigurationIndex() {
      // The -1 passed lies outside the 0-based index ranges the actions describe, so it cannot be
      // mistaken for a real index.
      return getBean(-1);
   }

   /**
    * @param choice - help to set the index of the choice.
    */
   public void setChoiceIndex(int choice) {
      setBean(choice);
   }

   /**
    * @return the choice parameter.
    */
   public int getChoiceIndex() {
      // Same -1 convention as the configuration index.
      return getBean(-1);
   }

   /**
    * @param column - help to set the index of the column.
    */
   public void setColumnIndex(int column) {
      setBean(column);
   }

   /**
    * @return the column parameter.
    */
   public int getColumnIndex() {
      return getBean(-1);
   }

   /**
    * @param choice - Input list of attrvalues the same way as in (xml) attrnames
    * (choosing)
    */
   public void setChoiceInputValues(List<String> choice) {
      setBean(choice);
   }

   /**
    * @return the choice input parameter.
    */
   public List<String> getChoiceInputValues() {
      // The cast is unchecked; a list holding non-String elements fails only when an element is
      // read.
      return ((List<String>) getBean(null));
   }

}
