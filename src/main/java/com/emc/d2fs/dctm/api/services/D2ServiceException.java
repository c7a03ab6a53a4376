package com.emc.d2fs.dctm.api.services;

import com.emc.common.dctm.exceptions.IC6Exception;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ClassUtil;
import com.emc.d2.api.dollaritem.D2DollarDataResolver;
import com.emc.d2.api.dollaritem.D2DollarReplace;

import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * Cette classe correspond à l'exception globale pour une erreur de traitement.
 *
 */
@XmlType(name = "D2ServiceException", namespace = "http://services.api.dctm.d2fs.emc.com/")
public class D2ServiceException extends Exception implements IC6Exception
{
	// ====================================================================
	// VARIABLES
	// ====================================================================
	private static final long serialVersionUID = 853663943770850412L;
	//
	private String m_title;
	private String m_message;

	// ====================================================================
	// METHODES
	// ====================================================================
	/**
	 * Constructeur
	 */
	public D2ServiceException()
	{
		super();
	}
	/**
	 * Constructeur à partir d'une exception
	 */
	public D2ServiceException(Throwable e)
	{
		super();
		//
		if (e instanceof IC6Exception)
		{
			IC6Exception c6e = (IC6Exception) e;
			//
			m_title = c6e.getTitle();
		}
		//
		m_message = e.getMessage();
	}
	/**
	 * Cette méthode permet de valoriser les messages d'une exception.
	 * A priori à utiliser dans le traitement d'exception dans un gestionnaire de ressources.
	 *
	 * @param locale La langue
	 */
	public void initD2ServiceException(final Locale locale)
	{
		initD2ServiceException(locale, null);
	}
	/**
	 * Cette méthode permet de valoriser les messages d'une exception.
	 * A priori à utiliser dans le traitement d'exception dans un gestionnaire de ressources.
	 *
	 * @param locale La langue
	 * @param parameters La liste des données pour résoudre les $
	 */
	public void initD2ServiceException(final Locale locale, final Map<String, Object> parameters)
	{
		final String key = ClassUtil.getCallingBaseClassName();
		//
		final String packageName = ClassUtil.getCallingPackageName();
		//
		final MultiResourceBundle resourceBundle = MultiResourceBundle.getBundle(packageName + ".MessageException", locale);
		//
		m_message = resourceBundle.getString(key);
		//
		if (parameters != null)
		{
			D2DollarDataResolver dataResolver = new D2DollarDataResolver();
			dataResolver.putAll(parameters);
			//
			m_message = D2DollarReplace.getString(m_message, dataResolver);
		}
	}
	/**
	 * Method getMessage
	 *
	 * @see java.lang.Throwable#getMessage()
	 *
	 * @return String
	 */
	@Override
	public String getMessage()
	{
		return (m_message);
	}
	/**
	 * Method getLocalizedMessage
	 *
	 * @see java.lang.Throwable#getLocalizedMessage()
	 *
	 * @return String
	 */
	@Override
	public String getLocalizedMessage()
	{
		return (m_message);
	}
	/**
	 * Method getTitle
	 *
	 *
	 * @return String
	 */
	@Override
	public String getTitle()
	{
		return (m_title);
	}
}
