/*
 * Dictionary export profile that passes a format and a CSV separator to the inherited setBean, and
 * whose getters cast what getBean(null) returns.
 */
package com.emc.d2fs.dctm.api.services.dictionary.profile;

import com.emc.d2fs.dctm.api.services.dictionary.D2DictionaryProfile;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2DictionaryExportProfile", namespace = "http://dictionary.services.api.dctm.d2fs.emc.com/")
public class D2DictionaryExportProfile extends D2DictionaryProfile
{
   private static final long serialVersionUID = -2248954625865846801L;

   public enum DictionaryFormat
   {
      EXCEL, XML, CSV
   };

   public void setFormat(DictionaryFormat dictionaryFormat)
   {
      setBean(dictionaryFormat);
   }

   public DictionaryFormat getFormat()
   {
      return (DictionaryFormat) getBean(null);
   }

   public void setCsvSeparator(char separator)
   {
      // The char is autoboxed to a Character here, which the getter relies on.
      setBean(separator);
   }

   public char getCsvSeparator()
   {
      // Casting then unboxing throws NullPointerException if getBean returns null, and
      // ClassCastException for a non-Character value.
      return (Character) getBean(null);
   }

}
