package com.emc.d2fs.dctm.api.services;

import com.emc.common.java.utils.ClassUtil;

import java.io.Serializable;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlType;

/**
 * Objet générique pour définir un paramètre C6 Framework (Bean)
 *
 *
 * La manière de procéder est :<br />
 * 1) Dérivée la classe dans votre Service. Utiliser en priorité une classe D2ServiceProfile pour les entrées et une classe D2ServiceResult pour les sorties.<br />
 * 2) Dans votre classe créer les getters et setters de la manière suivante  :<br />
 * public void setObjectIdentity(ObjectIdentity<?> value)<br />
 * {<br />
 *		super.setBean(value);<br />
 * }<br />
 * public ObjectIdentity<?> getObjectIdentity()<br />
 * {<br />
 *		return ((ObjectIdentity<?>) super.getBean(null));<br />
 * }<br />
 * <br />
 * La particularité de cette méthode est d'utiliser ClassUtil.getCallingMethodName() qui retourne par exemple ici "getObjectIdentity".<br />
 * La clé dans le sorted map est alors "objectIdentity".<br />
 * <br />
 * La raison pour cette manière de faire est de simplifier l'appel des méthodes de Getter.<br />
 * Cela permet de différencier les paramètres non utilisés au niveau d'un service.<br />
 * Cela est transparent dans le cas d'un appel du serveur par WS.<br />
 */
@XmlType(name = "D2ServiceBean", namespace = "http://services.api.dctm.d2fs.emc.com/")
public class D2ServiceBean implements Serializable
{
	// ====================================================================
	// VARIABLES
	// ====================================================================
	private static final long serialVersionUID = -2059153817239576560L;
	//
	protected TreeMap<String, Object> m_bean = new TreeMap<String, Object>();

	// ====================================================================
	// METHODES
	// ====================================================================
	/**
	 * Method setBean
	 *
	 *
	 * @param value Object
	 */
	protected void setBean(final Object value)
	{
		final String key = formatKey(ClassUtil.getCallingMethodName());
		//
		m_bean.put(key, value);
	}
	/**
	 * Method getBean
	 *
	 *
	 * @param defaultValue Object
	 *
	 * @return Object
	 */
	@SuppressWarnings("unchecked")
	protected <T> T getBean(final T defaultValue)
	{
		final String key = formatKey(ClassUtil.getCallingMethodName());
		//
		return (m_bean.containsKey(key) ? (T) m_bean.get(key) : defaultValue);
	}
	/**
	 * Ramène la chaîne avec le premier caractère en minuscule.
	 *
	 *
	 * @param key String
	 *
	 * @return String
	 */
	private String formatKey(final String key)
	{
		for (int i = 0; i < key.length(); i++)
		{
			final char c = key.charAt(i);
			if (Character.isUpperCase(c))
		        return (Character.toLowerCase(c) + key.substring(i+1));
	    }
	    //
		return (key);
	}
	/**
	 * Méthode couramment utilisée dans le framework.
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return (ClassUtil.getBaseClassName(this) + " => " + m_bean.toString());
	}
}
