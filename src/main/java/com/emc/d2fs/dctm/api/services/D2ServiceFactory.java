package com.emc.d2fs.dctm.api.services;

import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.ResourceUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.documentum.fs.rt.ServiceInvocationException;
import com.emc.documentum.fs.rt.context.IServiceContext;
import com.emc.documentum.fs.rt.context.ServiceFactory;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Entrée à l'ensemble des services C6 Framework.<br>
 * Ce service récupère via le fichier de configuration les services distants.<br>
 * Par défaut si la classe du service n'est pas dans le fichier de configuration c'est le service local qui est appelé.<br>
 * Dans le cas du service distant, la liaison est soit intra JVM soit par un accès réseau (essentiellement pour D2 cela sera intra JVM).<br>
 *
 * @see D2RemoteServiceUrl
 */
public final class D2ServiceFactory
{
	// ====================================================================
	// VARIABLES
	// ====================================================================
	public static final String D2FS_CLIENT_XML = "d2fs-client.xml";
	//
	private static D2ServiceFactory s_instance = null;
	//
	private final Map<String, D2RemoteServiceUrl> m_service = new HashMap<String, D2RemoteServiceUrl>();
	//
	private final Logger LOG = LoggerFactory.getLogger(this.getClass());

	// ====================================================================
	// METHODES
	// ====================================================================
	/**
	 * Constructor D2ServiceFactory
	 */
	private D2ServiceFactory()
	{
    	// A missing d2fs-client.xml is not an error. The map stays empty, so isRemote is false for
    	// every class and getRemoteService always throws.
    	try
    	{
	    	final URL url = ResourceUtil.getResource(D2FS_CLIENT_XML);
	    	LOG.debug("{} url is {}", D2FS_CLIENT_XML, url);
	    	//
	    	try
	    	{
	    		// If the file cannot be read or parsed, the error is logged and the map stays
	    		// empty. The factory is still built.
	    		final XmlDocument xmlDocument = XmlUtil.loadFromURL(url);
	    		final XmlNode xmlRoot = xmlDocument.getRootXmlNode();
	    		//
	    		for (int i = 0; i < xmlRoot.getChildNodeCount(); i++)
	    		{
	    			// Each child of the root is one entry, keyed by its service attribute. That
	    			// value must equal the base class name used by isRemote and getRemoteService.
	    			// A repeated service value replaces the earlier entry.
	    			final XmlNode xmlNode = xmlRoot.getChildNode(i);
	    			//
	    			final String serviceUrl = xmlNode.getStringAttribute("url");
	    			final String name = xmlNode.getStringAttribute("name");
	    			final String service = xmlNode.getStringAttribute("service");
	    			//
	    			m_service.put(service, new D2RemoteServiceUrl(name, serviceUrl));
	    		}
	    	}
	    	catch (final IOException e)
	    	{
				LOG.error("{}", e);
			}
	    	catch (final SAXException e)
	    	{
				LOG.error("{}", e);
			}
    	}
    	catch (final MissingResourceException e)
    	{
			// Pas de fichier de configuration : aucun service distant
		}
	}
	/**
	 * Singleton
	 *
	 * @return D2ServiceFactory
	 */
	public static D2ServiceFactory getInstance()
	{
		// The instance is built on the first call only. The configuration file is read once, and
		// later changes to it are not seen.
		if (s_instance == null)
			s_instance = new D2ServiceFactory();
		//
		return (s_instance);
	}

	/**
	 * Méthode pour savoir si un service est déporté ou pas.
	 *
	 * @return boolean
	 */
	public boolean isRemote(final Class serviceClass)
	{
		// This is true only when the configuration names this class.
		final String serviceName = ClassUtil.getBaseClassName(serviceClass);
		//
		final D2RemoteServiceUrl serviceUrl = m_service.get(serviceName);
		//
		return (serviceUrl != null);
	}
	/**
	 * Méthode principale retournant soit le service local soit le service déporté.
	 *
	 * @param serviceContext IServiceContext Contexte du service
	 * @return ID2Service Le service
	 * @throws ServiceInvocationException Erreur dans le serveur
	 */
	public ID2Service getService(final Class serviceClass, final IServiceContext serviceContext) throws ServiceInvocationException
	{
		ID2Service result;
		//
		try
		{
			// The local service is always tried first. Any exception switches to the remote
			// service, not only a lookup failure, and the local error is dropped. If the class has
			// no remote entry, the caller gets the exception from getRemoteService instead.
			result = getLocalService(serviceContext);
		}
		catch (final Exception e)
		{
			result = getRemoteService(serviceClass, serviceContext);
		}
		//
		return (result);
	}
	/**
	 * Méthode pour retourner le service local uniquement.
	 *
	 * @param serviceContext IServiceContext Contexte du service
	 * @return ID2Service Le service
	 * @throws ServiceInvocationException Erreur dans le serveur
	 */
	public ID2Service getLocalService(final IServiceContext serviceContext) throws ServiceInvocationException
	{
		// serviceClass plays no part here, because the local lookup is always for ID2Service.
		return ServiceFactory.getInstance().getService(ID2Service.class, serviceContext);
	}
	/**
	 * Méthode pour retourner le service déporté uniquement.
	 * Dans le cas ou le service n'est pas déporté il y a une exception ServiceInvocationException
	 *
	 * @param serviceContext IServiceContext Contexte du service
	 * @return ID2Service Le service
	 * @throws ServiceInvocationException Erreur dans le serveur
	 */
	public ID2Service getRemoteService(final Class serviceClass, final IServiceContext serviceContext) throws ServiceInvocationException
	{
		// A class missing from the configuration fails here; it does not fall back to the local
		// service.
		final String serviceName = ClassUtil.getBaseClassName(serviceClass);
		//
		final D2RemoteServiceUrl serviceUrl = m_service.get(serviceName);
		//
		if (serviceUrl == null)
			throw new ServiceInvocationException("");
		//
		return ServiceFactory.getInstance().getRemoteService(ID2Service.class, serviceContext, serviceUrl.getName(), serviceUrl.getUrl());
	}

	/**
	 * Objet D2RemoteServiceUrl permet de définir les paramètres servant à une connexion WS d'un client déporté.
	 *
	 *
	 *
	 */
	private class D2RemoteServiceUrl
	{
		// ====================================================================
		// VARIABLES
		// ====================================================================
		private final String m_name;
		private final String m_url;

		// ====================================================================
		// METHODES
		// ====================================================================
		/**
		 * Constructor D2RemoteServiceUrl
		 *
		 * @param name String Nom du service
		 * @param url String Url JAX-WS du service
		 */
		public D2RemoteServiceUrl(final String name, final String url)
		{
			m_name = name;
			m_url = url;
		}
		/**
		 * Method getName
		 *
		 *
		 * @return String
		 */
		public String getName()
		{
			return (m_name);
		}
		/**
		 * Method getUrl
		 *
		 *
		 * @return String
		 */
		public String getUrl()
		{
			return (m_url);
		}
	}
}
