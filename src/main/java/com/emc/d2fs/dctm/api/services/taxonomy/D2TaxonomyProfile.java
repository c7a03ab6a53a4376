package com.emc.d2fs.dctm.api.services.taxonomy;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlType;

/**
 * Taxonomy related service profile holding the name of the taxonomy to process.
 */
@XmlType(name="D2TaxonomyProfile",namespace="http://taxonomy.services.api.dctm.d2fs.emc.com/")
public class D2TaxonomyProfile extends D2ServiceProfile
{
	private static final long serialVersionUID = -1061841282230089647L;

	/**
	 * Set the name of the taxonomy to process.
	 * 
	 * @param taxonomyName
	 */
	public void setTaxonomyName(String taxonomyName)
	{
		setBean(taxonomyName);
	}

	/**
	 * Return the name of the taxonomy to process.
	 * 
	 * @return
	 */
	public String getTaxonomyName()
	{
		return (String)getBean(null);
	}
}
