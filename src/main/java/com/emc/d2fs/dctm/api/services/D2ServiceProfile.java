package com.emc.d2fs.dctm.api.services;

import com.seldevia.fc.client.DfAuthenticationException;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfIdentityException;
import com.seldevia.fc.client.DfPrincipalException;
import com.seldevia.fc.client.DfServiceException;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfLoginInfo;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.ResourceUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.D2Session;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.ObjectIdentityType;
import com.emc.documentum.fs.rt.context.DfcSessionManager;
import com.emc.documentum.fs.rt.impl.ResourceLookupException;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Profil pour l'appel d'un service de méthodes C6 Framework.
 *
 * Ce profil aura pour chaque service des caractéristiques à définir. Elles permettront au service de ramener un résultat cohérent.<br />
 * Il y a à priori deux manières de définir la liste des paramètres :<br />
 * 1) Les données sont fixes et identifées au préalable.<br />
 * On définit des paramètres au profil qui sont des DataObject. Une mise à jour de cet objet va être réalisée au retour si besoin.<br />
 * 2) Les données ont une liste variable de paramètres en fonction du besoin.<br />
 * Dans ce cas il faut indiquer en première étape la liste des paramètres que l'on souhaite.<br />
 * Chaque paramètre peut avoir un type non normalisé. Il n'y a pas de mise à jour des entrées.
 *
 *
 */
@XmlType(name = "D2ServiceProfile", namespace = "http://services.api.dctm.d2fs.emc.com/")
public class D2ServiceProfile extends D2ServiceBean
{
	// ====================================================================
	// VARIABLES
	// ====================================================================
	private static final Logger LOG = LoggerFactory.getLogger(D2ServiceProfile.class);
	private static final long serialVersionUID = -5977004257078738101L;
	//
	public static final String D2FS_PLUGINS_XML = "d2fs-plugins.xml";
	//
	private IDfSession m_session;
	private IDfSessionManager m_adminSessionManager;
	private IDfSession m_adminSession;
	private IDfPersistentObject m_persistentObject;

	// ==========================================================
	// PUBLIC METHODS
	// ==========================================================
	/**
	 * Cette méthode est utilisée pour retrouver la session avec un sessionManager.
	 * Si nécessaire elle applique la classe de l'utilisateur.
	 *
	 * @return IDfSession
	 * @throws ResourceLookupException
	 * @throws DfIdentityException
	 * @throws DfAuthenticationException
	 * @throws DfPrincipalException
	 * @throws DfServiceException
	 */
	public IDfSession getSession() throws ResourceLookupException, DfIdentityException, DfAuthenticationException, DfPrincipalException, DfServiceException
	{
		return (getSession(true));
	}
	/**
	 * Cette méthode est utilisée pour retrouver la session avec un sessionManager.
	 * Si nécessaire elle applique la classe de l'utilisateur.
	 *
	 * @param transaction boolean Si pas de transaction en cours, indique si l'on en démarre une
	 * @return IDfSession
	 * @throws ResourceLookupException
	 * @throws DfIdentityException
	 * @throws DfAuthenticationException
	 * @throws DfPrincipalException
	 * @throws DfServiceException
	 */
	public IDfSession getSession(final boolean transaction) throws ResourceLookupException, DfIdentityException, DfAuthenticationException, DfPrincipalException, DfServiceException
	{
		// Je retouve ma session (Par le sessionManager)
		if (m_session == null)
		{
			final IDfSessionManager sessionManager = DfcSessionManager.getSessionManager();
			//
			if (transaction && !sessionManager.isTransactionActive())
				sessionManager.beginTransaction();
			//
			m_session = sessionManager.getSession(getRepositoryName());
			//
			try
			{
				D2Session.initTBO(m_session);
			}
			catch (final DfException e)
			{
				LOG.error("TBO Initialization", e);
			}
		}
		//
		return (m_session);
	}
	/**
	 * Cette méthode est utilisée pour retrouver la session administrateur avec un sessionManager dédié.
	 * On applique la classe de l'utilisateur.
	 *
	 * @return IDfSession
	 * @throws DfException
	 * @throws ResourceLookupException
	 */
	public IDfSession getAdminSession() throws DfException, ResourceLookupException
	{
		// Je retouve ma session (Par le sessionManager)
		if (m_adminSession == null)
		{
			final IDfClient client = DfClient.getLocalClient();
			m_adminSessionManager = client.newSessionManager();
			if (!m_adminSessionManager.isTransactionActive())
				m_adminSessionManager.beginTransaction();
			//
			final String adminLogin = DfSessionUtil.getInstallOwnerName(getSession());
			final String adminTicket = D2Session.getAdminTicket(getSession());
			final IDfLoginInfo loginInfo = new DfLoginInfo();
			loginInfo.setUser(adminLogin);
			loginInfo.setPassword(adminTicket);
			m_adminSessionManager.setIdentity(getRepositoryName(), loginInfo);
			m_adminSession = m_adminSessionManager.getSession(getRepositoryName());
			try
			{
				D2Session.initTBO(m_adminSession);
			}
			catch (final DfException e)
			{
				LOG.error("TBO Initialization", e);
			}
		}
		//
		return (m_adminSession);
	}
	/**
	 * Cette méthode permet de démarrer une transaction en fonction de la session utilisée.<br>
	 * Ce qui est notamment le cas sur les gestions de locking.
	 *
	 * @throws DfServiceException
	 * @throws ResourceLookupException
	 */
	public void beginTransaction() throws DfServiceException, ResourceLookupException
	{
		final IDfSessionManager sessionManager = DfcSessionManager.getSessionManager();
		//
		if (!sessionManager.isTransactionActive())
			sessionManager.beginTransaction();
	}
	/**
	 * Cette méthode permet de commiter une transaction en fonction de la session utilisée.<br>
	 * Ce qui est notamment le cas sur les gestions de locking.
	 *
	 * @throws DfServiceException
	 * @throws ResourceLookupException
	 */
	public void commitTransaction() throws DfServiceException, ResourceLookupException
	{
		final IDfSessionManager sessionManager = DfcSessionManager.getSessionManager();
		//
		if (sessionManager.isTransactionActive())
			sessionManager.commitTransaction();
	}
	/**
	 * Cette méthode permet d'annuler une transaction en fonction de la session utilisée.<br>
	 * Ce qui est notamment le cas sur les gestions de locking.
	 *
	 * @throws DfServiceException
	 * @throws ResourceLookupException
	 */
	public void abortTransaction() throws DfServiceException, ResourceLookupException
	{
		final IDfSessionManager sessionManager = DfcSessionManager.getSessionManager();
		//
		if (sessionManager.isTransactionActive())
			sessionManager.abortTransaction();
	}
	/**
	 * Définit si le traitement doit être asynchrone.
	 *
	 * @param value Boolean
	 */
	public void setAsynchronous(final Boolean value)
	{
		super.setBean(value);
	}
	/**
	 * Indique si le traitement doit être asynchrone.
	 *
	 * @return Boolean
	 */
	public Boolean isAsynchronous()
	{
		return super.getBean(false);
	}
	/**
	 * Indique ou définit le nom du repository.
	 *
	 * @param value String
	 */
	public void setRepositoryName(final String value)
	{
		super.setBean(value);
	}
	/**
	 * Cette méthode retourne le nom du repository.
	 *
	 * @return String
	 */
	public String getRepositoryName()
	{
		String result = null;
		//
		final ObjectIdentity<?> objectIdentity = getObjectIdentity();
		if (objectIdentity != null)
			result = objectIdentity.getRepositoryName();
		//
		if (result == null)
			result = (String) super.getBean(null);
		//
		return (result);
	}
	/**
	 * Cette méthode permet de valoriser une donnée d'entrée.
	 * La donnée est toujours utilisée comme donnée de sortie.
	 *
	 *
	 * @param value DataObject
	 */
	public void setDataObject(final DataObject value)
	{
		super.setBean(value);
	}
	/**
	 * Cette méthode permet de retourner une donnée d'entrée.
	 * La donnée est toujours utilisée comme donnée de sortie.
	 *
	 * 
	 * @return DataObject
	 */
	public DataObject getDataObject()
	{
		return ((DataObject) super.getBean(null));
	}
	/**
	 * Cette méthode permet de valoriser le nom de l'objet.
	 *
	 * 
	 * @param value ObjectIdentity<?>
	 */
	public void setObjectIdentity(final ObjectIdentity<?> value)
	{
		super.setBean(value);
	}
	/**
	 * Cette méthode permet de retourner le nom de l'objet.
	 *
	 * @return ObjectIdentity<?>
	 */
	public ObjectIdentity<?> getObjectIdentity()
	{
		ObjectIdentity<?> result = (ObjectIdentity<?>) super.getBean(null);
		//
		if (result == null)
		{
			final DataObject dataObject = getDataObject();
			if (dataObject != null)
				result = dataObject.getIdentity();
		}
		//
		return (result);
	}
	/**
	 * Cette méthode permet de retrouver de manière globale une référence à l'objet IDfPersistentObject.
	 * Cela passe soit par la donnée d'entrée/sortie soit par le nom de l'objet.
	 *
	 *
	 * @return IDfPersistentObject
	 * @throws DfException
	 * @throws ResourceLookupException
	 */
	public IDfPersistentObject getPersistentObject() throws DfException, ResourceLookupException
	{
		if (m_persistentObject == null)
		{
			final ObjectIdentity<?> objectIdentity = getObjectIdentity();
			//
			if (objectIdentity != null)
			{
				final ObjectIdentityType type = objectIdentity.getType();
				//
				if (ObjectIdentityType.QUALIFICATION.equals(type))
					m_persistentObject = getSession().getObjectByQualification(objectIdentity.getValueAsString());
				else if (ObjectIdentityType.OBJECT_ID.equals(type))
					m_persistentObject = getSession().getObject(new DfId(objectIdentity.getValueAsString()));
				else if (ObjectIdentityType.OBJECT_PATH.equals(type))
					m_persistentObject = getSession().getObjectByPath(objectIdentity.getValueAsString());
			}
		}
		//
		return (m_persistentObject);
	}
	/**
	 * Cette méthode permet d'indiquer si des plugins sont associés.
	 *
	 * @return List<ID2ServiceListener>
	 */
	public List<ID2ServiceListener> getServiceListeners()
	{
		final List<ID2ServiceListener> result = new ArrayList<ID2ServiceListener>();
		//
		final StopWatch stopWatch = new StopWatch(true);
		//
		try
		{
			final URL xmlUrl = ResourceUtil.getResource(D2FS_PLUGINS_XML);
			//
			final XmlDocument xmlDocument = XmlUtil.loadFromURL(xmlUrl);
			//
			// Liste des listeners dans le xml
			final List<XmlNode> xmlListeners = xmlDocument.getRootXmlNode().getChildNodes();
			//
			// Préparation de la recherche des classes de listener correspondant à la classe actuelle
			final String baseNameListener = StringUtil.replaceAll(ClassUtil.getBaseClassName(this.getClass()), "Profile", "ServiceListener");
			LOG.debug("Search {} classname", baseNameListener);
			//
			final Set<String> listenerClassNames = ClassUtil.searchClassesByNameAndInterface(baseNameListener, ID2ServiceListener.class);
			//
			for (final XmlNode xmlListener : xmlListeners)
			{
				// Nom du produit
				final String productName = xmlListener.getStringAttribute("name");
				// Actif
				if (productName != null && productName.length() != 0)
				{
					// Je recherche le code correspondant
					for (final String listenerClassName : listenerClassNames)
					{
						try
						{
							final Class listenerClass = Class.forName(listenerClassName);
							//
							final ID2ServiceListener listener = (ID2ServiceListener) listenerClass.newInstance();
							//
							if (listener.getVersion().getProductName().equals(productName))
								result.add(listener);
						}
						catch (final Throwable e)
						{
							if (!(e instanceof ClassNotFoundException) && !(e instanceof NoClassDefFoundError))
								LOG.error("{}", e);
						}
					}
				}
			}
		}
		catch (final Throwable e)
		{
			LOG.trace("No plugin for D2FS, {}", e.getMessage());
		}
		//
		LOG.info("Plugins ({})", stopWatch);
		//
		return (result);
	}
	/**
	 * Cette méthode permet de retourner le nom du type de l'document demandé par la fonction.
	 *
	 * @return String le nom du type
	 */
	public String getObjectType()
	{
		return ((String) super.getBean(null));
	}
	/**
	 * Cette méthode permet de valoriser le nom du type de l'document.
	 *
	 * @param objectType String le nom du type
	 */
	public void setObjectType(final String objectType)
	{
		super.setBean(objectType);
	}
	/**
	 * Cette méthode permet de libérer la session DFC.</br>
	 * Pour le mode WEB ou Console faudrait il le faire !???
	 *
	 * @param exception boolean A true, si l'on souhaite annuler la transaction
	 * @throws D2ServiceException Erreur à la validation de la transaction
	 */
	public void release(final boolean exception) throws D2ServiceException
	{
		boolean userDone = false;
		try
		{
			try
			{
				IDfSessionManager sessionManager = DfcSessionManager.getSessionManager();
				if (sessionManager != null)
				{
					try
					{
						if (sessionManager.isTransactionActive())
						{
							if (!exception && m_session != null)
								sessionManager.commitTransaction();
							else
								sessionManager.abortTransaction();
						}
					}
					finally
					{
						//
						if (m_session != null)
						{
							sessionManager.release(m_session);
							m_session = null;
						}
					}
				}
				userDone = true;
			}
			finally
			{
				//
				if (m_adminSessionManager != null)
				{
					try
					{
						if (m_adminSessionManager.isTransactionActive())
						{
							if (!exception && userDone && m_adminSession != null)
								m_adminSessionManager.commitTransaction();
							else
								m_adminSessionManager.abortTransaction();
						}
					}
					finally
					{
						//
						if (m_adminSession != null)
						{
							m_adminSessionManager.release(m_adminSession);
							m_adminSession = null;
						}
					}
				}
			}
		}
		catch (final Exception e)
		{
			LOG.error("{}", e);
			if (!exception)
				throw new D2ServiceException(e);
		}
	}
}
