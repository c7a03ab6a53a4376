/*
 * Carries the source and options for a dictionary import, recording in three flags which format
 * (CSV, Excel or XML) was chosen. Each setImport...File call raises its own flag, clears the other
 * two, and stores the data object and overwrite choice through the inherited bean accessors; only
 * the CSV variant also stores a separator. The three file getters unwrap the same stored data
 * object but return it as a file only when their own flag is set, so the last setter called
 * decides which getter answers.
 */
package com.emc.d2fs.dctm.api.services.dictionary.profile;

import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.dictionary.D2DictionaryProfile;
import com.emc.documentum.fs.datamodel.core.DataObject;

import java.io.File;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2DictionaryImportProfile", namespace = "http://dictionary.services.api.dctm.d2fs.emc.com/")
public class D2DictionaryImportProfile extends D2DictionaryProfile
{
   private static final long serialVersionUID = -2318206178358652582L;

   /**
    * After any setImport...File call exactly one of these flags is true; before the first call all
    * three are false.
    */
   private boolean hasCsv = false;
   private boolean hasXls = false;
   private boolean hasXml = false;

   public void setImportCsvFile(DataObject value, char separator, boolean overwrite)
   {
      hasCsv = true;
      hasXml = false;
      hasXls = false;
      setBean(value);
      setSeparator(separator);
      setOverwrite(overwrite);
   }

   public void setImportExcelFile(DataObject value, boolean overwrite)
   {
      hasXls = true;
      hasXml = false;
      hasCsv = false;
      setBean(value);
      setOverwrite(overwrite);
   }

   public void setImportXmlFile(DataObject value, boolean overwrite)
   {
      hasXml = true;
      hasCsv = false;
      hasXls = false;
      setBean(value);
      setOverwrite(overwrite);
   }

   protected void setSeparator(char separator)
   {
      setBean(separator);
   }

   protected void setOverwrite(boolean overwrite)
   {
      setBean(overwrite);
   }

   public char getSeparator()
   {
      return (Character) getBean(null);
   }

   public boolean isOverwrite()
   {
      return getBean(false);
   }

   public File getImportCsvFile()
   {
      DataObject dataObject = (DataObject) getBean(null);
      // A profile set up for Excel or XML gets null here even though a data object is stored,
      // because only the CSV flag unlocks it.
      return hasCsv ? D2DfsUtil.getFirstContentAsFile(dataObject) : null;
   }

   public File getImportExcelFile()
   {
      DataObject dataObject = (DataObject) getBean(null);
      return hasXls ? D2DfsUtil.getFirstContentAsFile(dataObject) : null;
   }

   public File getImportXmlFile()
   {
      DataObject dataObject = (DataObject) getBean(null);
      return hasXml ? D2DfsUtil.getFirstContentAsFile(dataObject) : null;
   }

}
