/*
 * Carries the single file a taxonomy import reads, as a DataObject, plus a CSV separator. Each
 * setImport method raises its own format flag and clears the other two. The matching getImport
 * File method then turns the stored content into a File through D2DfsUtil, while the other two
 * return null.
 */
package com.emc.d2fs.dctm.api.services.taxonomy.profile;

import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.taxonomy.D2TaxonomyProfile;
import com.emc.documentum.fs.datamodel.core.DataObject;

import java.io.File;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2TaxonomyImportProfile", namespace = "http://taxonomy.services.api.dctm.d2fs.emc.com/")
public class D2TaxonomyImportProfile extends D2TaxonomyProfile
{
	private static final long serialVersionUID = 6910811313011818693L;

	/**
	 * All three flags start false, so every getImport File method returns null until one of the
	 * setters has run.
	 */
	private boolean hasCsv = false;

	private boolean hasXls = false;

	private boolean hasXml = false;

	public void setImportCsvFile(DataObject data, char separator)
	{
		this.hasCsv = true;
		this.hasXml = false;
		this.hasXls = false;
		setBean(data);
		// Only the CSV path also records a separator, passed to setBean as a boxed Character.
		setSeparator(separator);
	}

	public void setImportExcelFile(DataObject data)
	{
		this.hasXls = true;
		this.hasXml = false;
		this.hasCsv = false;
		setBean(data);
	}

	public void setImportXmlFile(DataObject data)
	{
		this.hasXml = true;
		this.hasCsv = false;
		this.hasXls = false;
		setBean(data);
	}

	protected void setSeparator(char separator)
	{
		setBean(Character.valueOf(separator));
	}

	public char getSeparator()
	{
		return (Character) getBean(null);
	}

	public File getImportCsvFile()
	{
		DataObject data = (DataObject) getBean(null);
		return (this.hasCsv) ? D2DfsUtil.getFirstContentAsFile(data) : null;
	}

	public File getImportExcelFile()
	{
		DataObject data = (DataObject) getBean(null);
		return (this.hasXls) ? D2DfsUtil.getFirstContentAsFile(data) : null;
	}

	public File getImportXmlFile()
	{
		DataObject data = (DataObject) getBean(null);
		return (this.hasXml) ? D2DfsUtil.getFirstContentAsFile(data) : null;
	}
}
