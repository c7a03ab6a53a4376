/*
 * Keeps a static cache of Documentum repositories read from the docbroker, and builds BOCS and ACS
 * content-server configuration lists and network-location lookups from repository queries and the
 * ACS client. Class loading fills the repository list first and then derives a name set from it.
 * Each call to getRepositories reads the docbroker again and replaces the cache only when the set
 * of repository names differs from the cached set. The BOCS method opens a global-registry
 * session, reads dm_bocs_config rows and, when the ACS option is on, appends ACS entries built on
 * that same session before releasing it.
 */
package com.emc.d2fs.dctm.web.services;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfNetworkLocationEntry;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.acs.IDfAcsClient;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.DfPreferences;
import com.seldevia.fc.common.IDfLoginInfo;
import com.emc.common.dctm.objects.BocsConfigInfo;
import com.emc.common.dctm.objects.DfDocbaseMapEx;
import com.emc.d2fs.dctm.utils.RepositoryType;
import com.emc.d2fs.models.location.NetworkLocation;
import com.emc.d2fs.models.repository.Repository;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is a factory which returns a cached list of docbases
 */
public class D2fsRepositories {

	/**
	 *  is the logger
	 */
	private static final Logger LOG = LoggerFactory.getLogger(D2fsRepositories.class);

	//Comparator ordering network locations by name, ignoring case
	private static Comparator<NetworkLocation> NETWORK_LOCATION_COMPARATOR = getNetworkLocationComparator();

    private static List<Repository> s_repositories = initRepositories(null);

    private static Set<String> s_repositoryNames = initRepositoryNames();

    private static final String SEP = ",";


    //Function to get network location comparator
    private static Comparator<NetworkLocation> getNetworkLocationComparator() {
    	// Ordering is by lower-cased name, so "Paris" and "paris" compare as 0, and "amsterdam"
    	// sorts before "Berlin" even though plain String order would put the uppercase B first.
    	return new Comparator<NetworkLocation>() {
    		@Override
    		public int compare(NetworkLocation networkLocation0, NetworkLocation networkLocation1) {
    			String name0 = networkLocation0.getName().toLowerCase();
    			String name1 = networkLocation1.getName().toLowerCase();
    			
    			// The equals check returns 0 directly; compareTo would also return 0 for equal
    			// strings, so the result matches plain compareTo on the lower-cased names.
    			return name0.equals(name1) ? 0 : name0.compareTo(name1);
    		}
    	};
    		
    }

    /**
     * Utility method to convert from DfDocbaseMapEx.DfDocbaseEx to Repository objects
     *
     * @param docbaseEx the docbase entry to convert
     * @return the matching Repository
     */
    private static Repository convertDocbaseToRepository(DfDocbaseMapEx.DfDocbaseEx docbaseEx) {
        // Every repository built here is tagged as DOCUMENTUM.
        Repository repo = new Repository();
        repo.setRepositoryType(RepositoryType.DOCUMENTUM.toString());
        repo.setRepositoryName(docbaseEx.getDocbaseName());
        // The docbase name serves as both the display name and the id, so lookups by id and by
        // name use the same key.
        repo.setId(docbaseEx.getDocbaseName());
        repo.setDocbaseDescription(docbaseEx.getDocbaseDescription());
        repo.setServerName(docbaseEx.getServerName());
        repo.setServerVersion(docbaseEx.getServerVersion());
        
        // The hide-domain flag is read from D2fsOptions per docbase name at conversion time, so a
        // changed option only shows up in objects built after the change.
        repo.setHideDomain(D2fsOptions.getInstance().isHideDomain(docbaseEx.getDocbaseName()));
        return repo;
    }


	/**
	 * Read the docbase map from the docbroker, to retrieve repositories
	 * @return the list of Repositories
	 */
	private static List<Repository> getRepositoriesFromDocbroker() {
		List<Repository> repositories = new ArrayList<Repository>();
		try {
            // The two arguments pass the description attribute and "Asc", so the list order
            // follows whatever ordering DfDocbaseMapEx applies with them; needsRefresh compares
            // only names, so an order change alone never replaces the cache.
            DfDocbaseMapEx docbaseMapEx = new DfDocbaseMapEx("r_docbase_description", "Asc");
            Iterator<DfDocbaseMapEx.DfDocbaseEx> iterator = docbaseMapEx.iterator();
            while (iterator.hasNext()) {
                DfDocbaseMapEx.DfDocbaseEx docbaseEx = iterator.next();
                repositories.add(convertDocbaseToRepository(docbaseEx));

            }
        } catch (Exception e) {
		    // Any failure while reading the map returns the repositories converted before the
		    // failure, possibly none, and skips the info log. getRepositories treats that shorter
		    // list as a changed set.
		    LOG.error("Could not load repositories from docbroker : {}", e);
			return repositories;
		}

		// Joins the names with SEP. The loop covers the first n-1 names and the last one is
		// appended without a separator, so three repositories A, B and C log "A,B,C" and an empty
		// list logs "".
		if (LOG.isInfoEnabled()) {
		    StringBuilder sb = new StringBuilder();
            int n = repositories.size();
		    for (int i = 0; i < n-1; i++) {
		    	sb.append(repositories.get(i).getRepositoryName()).append(SEP);
		    }
		    if (n > 0) {
		        sb.append(repositories.get(n-1).getRepositoryName());
		    }
		    LOG.info("Loaded repositories from docbroker: " + sb.toString());
        }

        return repositories;
	}

    /**
     * Retrieves an ACS BocsConfigInfo objects from dm_acs_config and dm_server_config objects, if any.
     *
     * @param repositories   a list of currently configured repositories, so we have a list of repository names in order
     *                       to populate the BocsConfigInfo objects.
     * @param session        the session used to run the queries
     * @return               a list of BocsConfigInfo objects. If no ACS objects are found, an empty list is returned.
     */
    private static List<BocsConfigInfo> getAcsConfigInfoList(List<Repository> repositories, IDfSession session) {

        List<BocsConfigInfo> acsConfigInfoList = new ArrayList<BocsConfigInfo>();

        IDfCollection col = null;
        IDfCollection col2 = null;

        //We need to maintain a cache of server_config_id => (projection_netloc_id & projection_netloc_enable) as we
        //frequently reference the same dm_server_config object
        Map<String, String> serverConfigNetworkIdsMap = new HashMap<String, String>();
        Map<String, String> serverConfigEnabledFlagsMap = new HashMap<String, String>();

        try
        {
            // The same name list is handed to every ACS BocsConfigInfo, so each ACS entry covers
            // all currently known repositories.
            List<String> repositoryNames = new ArrayList<String>(repositories.size());

            for (Repository r : repositories) {
                repositoryNames.add(r.getRepositoryName());
            }

            StringBuilder sb = new StringBuilder();
            int i;
            // The size check guards the final append; with an empty list, i would stay unset and
            // get(i) could not run.
            if (repositoryNames.size() > 0) {
                for (i = 0; i < repositoryNames.size() - 1; i++) {
                    sb.append(repositoryNames.get(i) + SEP);
                }
                sb.append(repositoryNames.get(i));
            }

            LOG.info("Repository names for getAcsConfigInfoList: " + sb.toString());

            //Get the ACS configurations
            IDfQuery query = new DfQuery();
            // A read query over every dm_acs_config object; config_type decides below where the
            // network-location ids come from.
            query.setDQL("select r_object_id, " +
                                "object_name, " +
                                "config_type, " +
                                "svr_config_id, " +
                                "projection_netloc_ident, " +
                                "projection_netloc_enable, " +
                                "acs_network_locations " +
                         "from dm_acs_config");

            col = query.execute(session, DfQuery.DF_READ_QUERY);

            while (col.next()) {
                IDfTypedObject row = col.getTypedObject();

                String acsConfigName = row.getString("object_name");

                int configType = row.getInt("config_type");
                String svrConfigId = row.getString("svr_config_id");

                String networkIdsStr = null;
                String enabledFlagsStr = null;

                // Type 1 takes its network locations from the linked dm_server_config. Results are
                // cached per svrConfigId, so several ACS configs that point at one server config
                // trigger a single query.
                if (configType == 1 && svrConfigId != null && !svrConfigId.isEmpty()) {
                    networkIdsStr = serverConfigNetworkIdsMap.get(svrConfigId);
                    enabledFlagsStr = serverConfigEnabledFlagsMap.get(svrConfigId);
                    // The cache is filled only when the server-config query returns a row. An id
                    // with no matching row is queried again for each ACS config that refers to it.
                    if (networkIdsStr == null) {
                        LOG.info("Querying dm_server_config for projection_netloc information");
                        IDfQuery query2 = new DfQuery();
                        query2.setDQL("select r_object_id, " +
                                        "projection_netloc_id, " +
                                        "projection_netloc_enable " +
                                "from dm_server_config " +
                                "where r_object_id = '" + svrConfigId + "'");

                        try {
                            col2 = query2.execute(session, DfQuery.DF_READ_QUERY);
                            if (col2.next()) {
                                IDfTypedObject row2 = col2.getTypedObject();
                                // Repeating values are joined with commas. The ids and enable
                                // flags stay parallel by position, which the index-based filter
                                // below relies on.
                                networkIdsStr = row2.getAllRepeatingStrings("projection_netloc_id", ",");
                                enabledFlagsStr = row2.getAllRepeatingStrings("projection_netloc_enable", ",");
                                serverConfigNetworkIdsMap.put(svrConfigId, networkIdsStr);
                                serverConfigEnabledFlagsMap.put(svrConfigId, enabledFlagsStr);
                            }
                        }
                        catch (Exception e)
                        {
                            // A failed server-config lookup is logged and this ACS config is
                            // skipped, because networkIdsStr stays null; the other rows are still
                            // processed.
                            LOG.warn("Exception processing dm_server_config query result set", e);
                        }
                        finally
                        {
                            if (col2 != null) {
                                col2.close();
                                // Resetting col2 to null means a later execute that throws leaves
                                // col2 null, so this finally does not close the earlier, already
                                // closed collection again.
                                col2 = null;
                            }
                        }
                        LOG.info("project_netloc_id: " + (networkIdsStr == null ? "" : networkIdsStr));
                        LOG.info("project_netloc_enable: " + (enabledFlagsStr == null ? "" : enabledFlagsStr));
                    }
                }
                else if (configType == 2) {
                    LOG.info("Querying dm_acs_config for projection_netloc information");
                    networkIdsStr = row.getAllRepeatingStrings("projection_netloc_ident", ",");
                    enabledFlagsStr = row.getAllRepeatingStrings("projection_netloc_enable", ",");
                    LOG.info("project_netloc_ident: " + (networkIdsStr == null ? "" : networkIdsStr));
                    LOG.info("project_netloc_enable: " + (enabledFlagsStr == null ? "" : enabledFlagsStr));
                }

                LOG.info("BocsConfigInfo for ACS config name " + acsConfigName + ":");
                // Only configs with network-location ids produce an entry.
                if (networkIdsStr != null) {
                    String[] networkIds = networkIdsStr.split(SEP);
                    String[] enabledFlags = enabledFlagsStr.split(SEP);
                    List<String> networkLocations = new ArrayList<String>();
                    for (i = 0; i < networkIds.length; i++) {
                        // Only ids whose flag at the same position is "1" are kept. For example,
                        // ids "a,b,c" with flags "1,0,1" yield the locations [a, c].
                        if (enabledFlags[i].equals("1")) {
                            networkLocations.add(networkIds[i]);
                        }
                    }

                    sb = new StringBuilder();
                    if (networkLocations.size() > 0) {
                        for (i = 0; i < networkLocations.size() - 1; i++) {
                            sb.append(networkLocations.get(i) + SEP);
                        }
                        sb.append(networkLocations.get(i));
                    }
                    LOG.info("  networkLocations: " + sb.toString());

                    acsConfigInfoList.add(new BocsConfigInfo(acsConfigName, repositoryNames, networkLocations));
                }
            }
        }
        catch (Exception e) {
            // Any failure ends the scan; the ACS entries collected so far are still returned.
            LOG.error("getAcsConfigInfoList threw {}", e);
        }
        finally
        {
            try {
                // The outer collection is closed in finally so it is released on both normal and
                // failed paths. A failing close is logged rather than thrown, so the partial list
                // is still returned.
                if (col != null) {
                    col.close();
                }
            }
            catch (Exception e) {
                LOG.warn("getAcsConfigInfoList threw trying to close DfCollection {}", e);
            }
        }

        return acsConfigInfoList;
    }

    /**
     * Retrieves a list of BocsConfigInfo objects from dm_bocs_config objects, if any.
     * @param repositories   a list of currently configured repositories, so the necessary repository names can be
     *                       included in the BocsConfigInfo object.
     * @return               a list of BocsConfigInfo objects. If no BOCS objects are found, an empty list is returned.
     */
    private static List<BocsConfigInfo> getBocsConfigInfoList(List<Repository> repositories) {

	    List<BocsConfigInfo> bocsConfigInfoList = new ArrayList<BocsConfigInfo>();
	    IDfSessionManager sessionManager = null;
	    IDfSession session = null;

	    LOG.info("Getting BOCS config info");

        try {
            // The session uses the global-registry user, password, domain and repository from
            // DfPreferences. setIdentity must come before getSession, which opens the session on
            // that docbase.
            IDfClient client = DfClient.getLocalClient();
            sessionManager = client.newSessionManager();
            IDfLoginInfo loginInfo = new DfLoginInfo();
            loginInfo.setUser(DfPreferences.getInstance().getGlobalRegistryUsername());
            loginInfo.setPassword(DfPreferences.getInstance().getGlobalRegistryPassword());
            loginInfo.setDomain(DfPreferences.getInstance().getGlobalRegistryDomain());
            String docbase = DfPreferences.getInstance().getGlobalRegistryRepository();

            sessionManager.setIdentity(docbase, loginInfo);

            session = sessionManager.getSession(docbase);

            IDfCollection col = null;
            try
            {

                IDfQuery query = new DfQuery();
                query.setDQL("select r_object_id, " +
                                    "object_name, " +
                                    "docbase_names, " +
                                    "is_inclusion_list, " +
                                    "network_locations " +
                             "from dm_bocs_config"
                             );

                col = query.execute(session, DfQuery.DF_READ_QUERY);

                while (col.next()) {
                    IDfTypedObject row = col.getTypedObject();

                    String bocsConfigName = row.getString("object_name");
                    // The flag decides whether docbase_names lists the repositories this BOCS
                    // serves or the ones it excludes.
                    boolean isInclusionList = row.getBoolean("is_inclusion_list");

                    String valueStr = row.getAllRepeatingStrings("docbase_names", ",");

                    // Java's split on an empty string returns one empty element, so an empty
                    // joined value gives a single "" entry.
                    String[] values = valueStr.split(",");

                    List<String> repositoryNames = new ArrayList<String>();

                    if (isInclusionList) {
                        for (String value : values) {
                            repositoryNames.add(value);
                        }
                    }
                    else {
                        Set<String> excludedRepositoryNames = new HashSet<String>();
                        for (String value : values) {
                            excludedRepositoryNames.add(value);
                        }
                        for (Repository r : repositories) {
                            String repositoryName = r.getRepositoryName();
                            if (!excludedRepositoryNames.contains(repositoryName)) {
                                repositoryNames.add(repositoryName);
                            }
                        }
                    }

                    valueStr = row.getAllRepeatingStrings("network_locations", ",");

                    // Unlike the ACS path, BOCS network locations are kept as stored, with no
                    // enable-flag filtering.
                    values = valueStr.split(",");

                    List<String> networkLocations = new ArrayList<String>(values.length);

                    for (String networkLocationId: values) {
                        networkLocations.add(networkLocationId);
                    }

                    LOG.info("BocsConfigInfo for " + bocsConfigName + ":");

                    StringBuilder sb = new StringBuilder();
                    int i;
                    if (repositoryNames.size() > 0) {
                        for (i = 0; i < repositoryNames.size() - 1; i++) {
                            sb.append(repositoryNames.get(i) + SEP);
                        }
                        sb.append(repositoryNames.get(i));
                    }

                    LOG.info("  RepositoryNames: " + sb.toString());

                    sb = new StringBuilder();
                    if (networkLocations.size() > 0) {
                        for (i = 0; i < networkLocations.size() - 1; i++) {
                            sb.append(networkLocations.get(i) + SEP);
                        }
                        sb.append(networkLocations.get(i));
                    }
                    LOG.info("  NetworkLocations: " + sb.toString());

                    bocsConfigInfoList.add(new BocsConfigInfo(bocsConfigName, repositoryNames, networkLocations));

                }

                // ACS entries are appended after all BOCS entries and reuse this session. They
                // must be gathered here, before the outer finally releases the session.
                boolean includeAcsServer = D2fsOptions.getInstance().includeAcsServer();
                if (includeAcsServer) {
                    bocsConfigInfoList.addAll(getAcsConfigInfoList(repositories, session));
                }
            }
            finally
            {
                // Closing here runs before the outer catch, so the collection is released even
                // when the loop throws.
                if (col != null)
                    col.close();
            }

        }
        catch (Exception e) {
            // On failure, the BOCS entries collected so far are returned; the finally block still
            // releases the session.
            LOG.warn("getBocsConfigInfoList threw {}", e);
            return bocsConfigInfoList;
        }
        finally {
            // Both checks are needed: the session manager exists before getSession runs, so a
            // failed getSession leaves session null and there is nothing to release.
            if (sessionManager != null && session != null)
                sessionManager.release(session);
        }

        return bocsConfigInfoList;
    }

   /**
    * Return a map of network location ids and names
    *
    * @return a map of network location ids and names
    */
   private static Map<String, String> getNetworkLocationIdNameMap() {
	   // Lists every network location known to the ACS client, with a null argument, and maps its
	   // id to its name. A DfException stops the scan and returns the entries read so far.
	   Map<String, String> map = new HashMap<String, String>();
       try {
    	   IDfClientX clientX = new DfClientX();
    	   IDfAcsClient acsClient = clientX.getAcsClient();
    	   IDfEnumeration enumeration = acsClient.getAllNetworkLocations(null);
    	   while (enumeration.hasMoreElements()) {
    		   IDfNetworkLocationEntry entry = (IDfNetworkLocationEntry) enumeration.nextElement();
    		   map.put(entry.getId(), entry.getName());
    	   }
       } catch (DfException e) {
    	   LOG.error("Error enumerating network locations {}", e);
       }

       return map;
   }
   
   /**
    * Return a map of network location ids and whether they are the default location
    *
    * @return a map of "Default" network location flags keyed by network location id
    */
   private static Map<String, Boolean> getNetworkLocationIdIsDefaultLocationMap() {
	   // Same enumeration as the id-to-name map, but stores each location's default flag. Calling
	   // both methods walks the network locations twice.
	   Map<String, Boolean> map = new HashMap<String, Boolean>();
       try {
    	   IDfClientX clientX = new DfClientX();
    	   IDfAcsClient acsClient = clientX.getAcsClient();
    	   IDfEnumeration enumeration = acsClient.getAllNetworkLocations(null);
    	   while (enumeration.hasMoreElements()) {
    		   IDfNetworkLocationEntry entry = (IDfNetworkLocationEntry) enumeration.nextElement();
    		   map.put(entry.getId(), new Boolean(entry.isDefault()));
    	   }
       } catch (DfException e) {
    	   LOG.error("Error enumerating network locations {}", e);
       }

       return map;
   }
   
  /**
  * Return a map of NetworkLocations keyed by network location id
  *
  * @return a map of NetworkLocations keyed by network location id
  */
 private static Map<String, NetworkLocation> getNetworkLocationIdMap(Map<String, String> idNameMap) {
	   // Builds one NetworkLocation per key, with its id and name taken from the given map.
	   // Nothing else is set on the objects.
	   Map<String, NetworkLocation> map = new HashMap<String, NetworkLocation>();
	   Set<String> ids = idNameMap.keySet();
	   for (String id : ids) {
		   String name = idNameMap.get(id);
		   NetworkLocation networkLocation = new NetworkLocation();
		   networkLocation.setId(id);
		   networkLocation.setName(name);
		   map.put(id, networkLocation);
	   }
	   return map;

  }
  

    /**
     * A null argument triggers a fresh docbroker read. A non-null list is stored as given, so the
     * caller's list object becomes the cache.
     */
    private static List<Repository> initRepositories(List<Repository> repositoriesFromDocbroker) {
        //Pre-populate repositories from docbroker
        List<Repository> repositories = repositoriesFromDocbroker != null ? repositoriesFromDocbroker : getRepositoriesFromDocbroker();

	    return repositories;
    }

    private static Set<String> getRepositoryNames(List<Repository> repositories) {
	    // Collecting into a set drops duplicates and order, so comparisons built on it see only
	    // which names are present.
	    Set<String> set = new HashSet<String>();
	    for (Repository repository: repositories) {
	        set.add(repository.getRepositoryName());
        }
        return set;
    }

    /**
     * Reads s_repositories, so it must run after that field is set. This holds at class load
     * because the field initializers run in declaration order, and in reloadRepositories because
     * the list is assigned first. SEP is a compile-time constant, so its use during this early
     * initialization already sees ",".
     */
    private static Set<String> initRepositoryNames() {
	    return getRepositoryNames(s_repositories);
    }

    private static void reloadRepositories(List<Repository> repositoriesFromDocbroker) {
        // The list is replaced before the name set is recomputed, since the name set is derived
        // from the new s_repositories.
        s_repositories = initRepositories(repositoriesFromDocbroker);
        s_repositoryNames = initRepositoryNames();
	    LOG.info("Reloaded repositories");
    }

    private static boolean needsRefresh(List<Repository> currentRepositories) {
	    Set<String> currentNames = getRepositoryNames(currentRepositories);
	    // The sets match only if each contains the other. For example, cached {A, B} against
	    // current {A, B, C} or {A} needs a refresh, while {B, A} does not, so changes in
	    // description or server version alone keep the old objects.
	    return !currentNames.containsAll(s_repositoryNames) || !s_repositoryNames.containsAll(currentNames);
    }

    public static void reloadRepositories() {
	    // Forces a new docbroker read and replaces the cache whether or not the names changed.
	    reloadRepositories(null);
    }

    /**
     * Returns the cached repositories, reloading them when the docbroker reports a different set
     * @return the list of repositories
     */
    public static List<Repository> getRepositories() {
        // The docbroker is queried on every call, and the cache only avoids replacing the stored
        // objects. If the read fails and returns an empty list while the cache holds names, the
        // sets differ and the cache is replaced by that empty list.
        List<Repository> currentRepositories = getRepositoriesFromDocbroker();
        if (needsRefresh(currentRepositories)) {
            reloadRepositories(currentRepositories);
        }
        return s_repositories;
    }

}
