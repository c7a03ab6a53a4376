/*
 * Holds taxonomy export settings, an output format and a CSV separator, each stored through the
 * inherited setBean and read back with getBean(null) and a cast.
 */
package com.emc.d2fs.dctm.api.services.taxonomy.profile;

import com.emc.d2fs.dctm.api.services.taxonomy.D2TaxonomyProfile;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2TaxonomyExportProfile", namespace = "http://taxonomy.services.api.dctm.d2fs.emc.com/")
public class D2TaxonomyExportProfile extends D2TaxonomyProfile
{
	public enum TaxonomyFormat
	{
		EXCEL, XML, CSV;
	}

	private static final long serialVersionUID = -6067363164920874478L;

	public void setFormat(TaxonomyFormat format)
	{
		setBean(format);
	}

	public D2TaxonomyExportProfile.TaxonomyFormat getFormat()
	{
		return (TaxonomyFormat) getBean(null);
	}

	public void setCsvSeparator(char separator)
	{
		setBean(Character.valueOf(separator));
	}

	/**
	 * The returned Character is unboxed, so a null result throws NullPointerException.
	 */
	public char getCsvSeparator()
	{
		return (Character) getBean(null);
	}
}
