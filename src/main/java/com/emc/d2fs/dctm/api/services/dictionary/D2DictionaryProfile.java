package com.emc.d2fs.dctm.api.services.dictionary;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlType;

/**
 * Common class to access the name of an existing dictionary object name.
 */
@XmlType(name = "D2DictionaryProfile", namespace = "http://dictionary.services.api.dctm.d2fs.emc.com/")
public class D2DictionaryProfile extends D2ServiceProfile {
	
	private static final long serialVersionUID = -7407849626426794807L;

	/**
	 * Sets the dictionary name.
	 * @param dictionaryName the dictionary name to set.
	 */
	public void setDictionaryName(String dictionaryName) {
		setBean(dictionaryName);
	}
	
	/**
	 * Gets the dictionary name.
	 * @return the dictionary name.
	 */
	public String getDictionaryName() {
		return (String)getBean(null);
	}

}
