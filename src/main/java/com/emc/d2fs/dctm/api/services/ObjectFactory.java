package com.emc.d2fs.dctm.api.services;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Cette classe permet de préparer les entrées sortie des services java sur C6 Framework dans le cas de web services.
 *
 *
 */
@XmlRegistry
public class ObjectFactory
{
	/**
	 * Create an instance of {@link D2ServiceBean}
	 *
	 * 
	 * @return D2ServiceBean
	 */
	public D2ServiceBean createD2ServiceBean()
	{
		return new D2ServiceBean();
	}
	/**
	 * Create an instance of {@link D2ServiceProfile}
	 *
	 * 
	 * @return D2ServiceProfile
	 */
	public D2ServiceProfile createD2ServiceProfile()
	{
		return new D2ServiceProfile();
	}
	/**
	 * Create an instance of {@link D2ServiceResult}
	 *
	 * 
	 * @return D2ServiceResult
	 */
	public D2ServiceResult createD2ServiceResult()
	{
		return new D2ServiceResult();
	}
}
