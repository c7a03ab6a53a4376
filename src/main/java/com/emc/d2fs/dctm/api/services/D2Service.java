package com.emc.d2fs.dctm.api.services;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.IVersion;
import com.emc.common.java.utils.StopWatch;
import com.emc.d2.api.config.modules.plugin.D2PluginConfig;
import com.emc.documentum.fs.rt.annotations.DfsPojoService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service principal du framework D2 pour le FS (Fat Server).
 *
 * Ce service est le point d'entrée pour le traitement. Il a des fonctionnalités spécifiques :<br />
 * - Il prépare pour le service appelé une session selon le type de connexion (RPC/DFS).<br />
 * - Il appelle les plugins installés pour l'application D2 si besoin.<br />
 * - Il supporte les appels asynchrones.
 *
 */
@DfsPojoService(requiresAuthentication = true)
public final class D2Service extends Thread
{
	// ====================================================================
	// VARIABLES
	// ====================================================================
	private final Logger LOG = LoggerFactory.getLogger(getClass());
	//
	private D2ServiceProfile m_serviceProfile;

	// ====================================================================
	// METHODES
	// ====================================================================
	/**
	 * Cette méthode permet de retrouver la classe du service.
	 *
	 * @param serviceProfileClass Class
	 * @return Class
	 */
	private Class getServiceClass(final Class serviceProfileClass)
	{
		Class result = null;
		//
		try
		{
			String className = serviceProfileClass.getName();
			className = className.replace("Profile","Service");
			//
			result = Class.forName(className);
		}
		catch (final ClassNotFoundException e)
		{
			// Faut il peut être essayé avec la classe parente du profile
			result = getServiceClass(serviceProfileClass.getSuperclass());
		}
		//
		return (result);
	}
	/**
	 * Cette méthode permet de retrouver le nom du service que l'on appelle.
	 *
	 * @return String
	 */
	private String getServiceName()
	{
		String className = m_serviceProfile.getClass().getName();
		className = className.replace("Profile","Service");
		//
		return (ClassUtil.getBaseClassName(className));
	}
	/**
	 * Cette méthode permet d'appeler le service souhaité selon son profil.
	 * Si l'appel est asynchrone alors le thread de l'appel n'est pas synchronisé et ne ramène rien.</br>
	 * Le profil est créé selon le type de service appelé :</br>
	 * - Pour le service<TOTO>Service, la liste des arguments du profil sera <TOTO>ServiceProfile (ex : La classe TextSearchService est celle appelée et il peut y avoir une classe TextSearchServiceProfile qui correspond à sa liste d'arguments).</br>
	 * Le seul paramètre obligatoire du profil est le repositoryName qui défini le docbase.</br>
	 * En fonction du profil, une session DFC va être appelée (Préparation des éventuels sessionManager).</br>
	 *
	 * @param serviceProfile D2ServiceProfile Le profil à utiliser
	 * @return D2ServiceResult Un résultat (générique)
	 * @throws D2ServiceException Erreur dans le serveur
	 */
	public D2ServiceResult execute(final D2ServiceProfile serviceProfile) throws D2ServiceException
	{
		D2ServiceResult result = null;
		//
		final StopWatch stopWatch = new StopWatch(true);
		//
		m_serviceProfile = serviceProfile;
		//
		boolean exception = false;
		//
		LOG.info("{} - START =====================================", getServiceName());
		LOG.info("{} - {}", getServiceName(), serviceProfile);
		//
		try
		{
			if (serviceProfile.isAsynchronous())
			{
				// On charge dans le créateur la session sinon elle sera ensuite null
				@SuppressWarnings("unused")
				final IDfSession session = serviceProfile.getSession();
				//
				// Si asynchrone alors je passe comme thread
				this.start();
			}
			else
			{
				result = this.execute();
			}
		}
				catch (final Throwable e)
		{
			// Je gère globalement l'erreur
			exception = true;
			//
			LOG.error("{} - {}", getServiceName(), e.getMessage());
			LOG.error("{}", e);
			//
			if (e instanceof D2ServiceException)
				throw (D2ServiceException) e;
			else
				throw new D2ServiceException(e);
		}
		finally
		{
			if (!serviceProfile.isAsynchronous())
				serviceProfile.release(exception);
		}
		//
		stopWatch.stop();
		//
		LOG.info("{} - Result : {}", getServiceName(), result);
		LOG.info("{} - Free memory={}Mo. Total memory={}Mo.", getServiceName(), Runtime.getRuntime().freeMemory()/1000000., Runtime.getRuntime().totalMemory()/1000000.);
		LOG.info("{} - END ({}) ====================================={}", getServiceName(), stopWatch, System.getProperty("line.separator"));
		//
		return (result);
	}
	/**
	 * Méthode à priori privé du service.
	 * Le rôle de cette méthode est de vérifier si un plugin est disponible. Dans ce cas celui-ci doit être exécuté.</br>
	 * Si le résultat du plugin est non null et que l'on ne ramène rien en asynchrone alors il n'y a pas d'exécution du service standard.</br>
	 * Dans le cas contraire, si un plugin fait avant le service alors il y a l'exécution du service puis l'exécution du plugin.
	 *
	 * @return D2ServiceResult Le résultat du service
	 * @throws Exception Erreur de d'exécution
	 */
	private D2ServiceResult execute() throws Exception
	{
		D2ServiceResult result = null;
        // Cache de la vérification de l'application du plugin
        final Map<String,Boolean> canApplyPluginCache = new HashMap<String,Boolean>();

		// =========================================================================================
		// PLUGINS
		// =========================================================================================
		final List<ID2ServiceListener> pluginListeners = m_serviceProfile.getServiceListeners();
		if (pluginListeners != null)
		{
            IDfSession session = null;
            IDfPersistentObject persistentObject = null;
            //
            try
            {
                session = m_serviceProfile.getSession();
                persistentObject = m_serviceProfile.getPersistentObject();
            }
            catch (Exception e)
            {
                // Sans session, les plugins s'appliquent sans vérification
            }
            //
			for (final ID2ServiceListener pluginListener : pluginListeners)
			{
				final IVersion plugin = pluginListener.getVersion();
                //
                boolean canApply = true;
                //
                if (session != null)
                {
                    final String typeName = m_serviceProfile.getObjectType();
                    canApply = D2PluginConfig.canApply(plugin.getProductName(), session, persistentObject, typeName);
                    // Mise en cache
                    String key = plugin.getProductName();
                    if (persistentObject != null)
                        key += "_" + persistentObject.getObjectId();
                    canApplyPluginCache.put(key, canApply);
                }
				//
                if (canApply)
                {
                    LOG.info("{} - Start plugin before : {}", getServiceName(), plugin.getFullName());
                    //
                    final StopWatch stopWatch = new StopWatch(true);
                    result = (D2ServiceResult) pluginListener.onBefore(m_serviceProfile);
                    //
                    LOG.info("{} - End plugin before : {} {}", getServiceName(), plugin.getFullName(), stopWatch);
                    //
                    //
                    if (result != null)
                        break;
                }
			}
		}
		// =========================================================================================
		// SERVICE
		// =========================================================================================
		if (result == null)
		{
			LOG.info("{} - Standard Servlet :", getServiceName());
			//
			final ID2ServiceMethod service = (ID2ServiceMethod) getServiceClass(m_serviceProfile.getClass()).newInstance();
			//
			result = service.execute(m_serviceProfile);
			//
			if (pluginListeners != null)
			{
                IDfSession session = null;
                IDfPersistentObject persistentObject = null;
                //
                try
                {
                    session = m_serviceProfile.getSession();
                    persistentObject = m_serviceProfile.getPersistentObject();
                }
                catch (Exception e)
                {
                    // Sans session, les plugins s'appliquent sans vérification
                }
                //
				for (final ID2ServiceListener pluginListener : pluginListeners)
				{
					final IVersion plugin = pluginListener.getVersion();
                    //
                    boolean canApply = true;
                    //
                    if (session != null)
                    {
                        // Mise en cache
                        String key = plugin.getProductName();
                        if (persistentObject != null)
                            key += "_" + persistentObject.getObjectId();
                        //
                        if (canApplyPluginCache.containsKey(key))
                            canApply = canApplyPluginCache.get(key).booleanValue();
                        else
                        {
                            final String typeName = m_serviceProfile.getObjectType();
                            canApply = D2PluginConfig.canApply(plugin.getProductName(), session, persistentObject, typeName);
                        }
                    }
                    //
                    if (canApply)
                    {
                        LOG.info("{} - Start plugin after : {}", getServiceName(), plugin.getFullName());
                        //
                        final StopWatch stopWatch = new StopWatch(true);
                        result = (D2ServiceResult) pluginListener.onAfter(m_serviceProfile, result);
                        //
                        LOG.info("{} - End plugin after : {} {}", getServiceName(), plugin.getFullName(), stopWatch);
                    }
				}
			}
		}
		//
		return (result);
	}
	/**
	 * Cette méthode appelée dans un appel asynchrone va utiliser la méthode execute() standard.
	 */
	@Override
	public void run()
	{
		boolean exception = false;
		//
		try
		{
			final D2ServiceResult result = this.execute();
			//
			LOG.info("{} - Asynchronous result : {}", getServiceName(), result);
		}
		catch (final Exception e)
		{
			exception = true;
			//
			LOG.error("Error during thread", e);
		}
		finally
		{
			try
			{
				m_serviceProfile.release(exception);
			}
			catch (final D2ServiceException e)
			{
				LOG.error("Error during thread", e);
			}
		}
	}
}
