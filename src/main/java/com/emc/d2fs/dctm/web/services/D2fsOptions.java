package com.emc.d2fs.dctm.web.services;

import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.java.crypto.D2LockboxProperties;
import com.emc.common.java.utils.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides access to the D2Fs-specific options read from D2FS.properties.
 */
public class D2fsOptions {
    /**
	 *  is the logger
	 */
	private static final Logger LOG = LoggerFactory.getLogger(D2fsOptions.class);

    /**
     * This is the singleton instance of D2fsOptions class
     */
    private static D2fsOptions s_instance;

    /**
     * Options
     */
    public static final String BOCS_ENABLED = "D2-BOCS";
    public static final String COMPRESSED_EXTENSIONS = "compressedExtensions";
    public static final String ALLOW_THIN_CLIENT_DIRECT_BOCS_DOWNLOAD = "allowThinClientDirectBocsDownload";
    public static final String MIN_FILE_SIZE_FOR_BOCS = "minFileSizeForBocs";
    private static final String CACHE_BOCS_URL = "cacheBocsUrl";
    private static final String CACHE_DOCUMENT_DQL = "cacheDocumentDql";
    private static final String CACHE_LOCATIONS = "cacheLocations";
    public static final String INCLUDE_ACS_SERVER = "includeAcsServer";
    public static final String HIDE_DOMAIN = "hideDomain";
	public static final String MAX_RESULT_SET_SIZE = "maxResultSetSize";
	public static final String MAX_BROWSER_WIDGET_RESULT_SET_SIZE = "maxBrowserWidgetResultSetSize";
	public static final String MAX_DOCLIST_WIDGET_RESULT_SET_SIZE = "maxDoclistWidgetResultSetSize";
	public static final String MAX_DOCGALLERY_WIDGET_RESULT_SET_SIZE = "maxDocgalleryWidgetResultSetSize";
	public static final String MAX_ADMIN_WIDGET_RESULT_SET_SIZE = "maxAdminWidgetResultSetSize";
	public static final String MAX_LIST_ASSISTANCE_RESULT_SET_SIZE = "maxListAssistanceResultSetSize";
    public static final String PLUGINS_ORDER = "pluginsOrder";
    public static final String DOCLIST_FILTER_PROPERTY_NAMES = "doclistFilterPropertyNames";
    private static final String DEFAULT_DOCLIST_FILTER_PROPERTY_NAMES = "object_name,title,subject,a_status,r_creator_name,r_modifier";
    public static final String SYNCPLICITY_CONNECTOR_CONFIG = "syncplicityConnectorConfig";
    public static final String CONTENT_TRANSFER_URL_TICKET_TIMEOUT = "contentTransferUrlTicketTimeout";
    public static final String LOCKBOX_PATH = "lockboxPath";


    /**
     * The inner properties bundle
     */
    private ResourceBundle m_bundle;

    /**
     * Private constructor in order to implement as a singleton
     */
    private D2fsOptions() {
        try {
            InputStream stream = getClass().getClassLoader().getResourceAsStream("D2FS.properties");
            if(stream != null) {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(stream);
                m_bundle = new PropertyResourceBundle(bufferedInputStream);
                bufferedInputStream.close();
            }

            // Propagate the BOCS related settings to D2BocsUtil
            if (includeAcsServer()) {
                D2BocsUtil.setIncludeAcsServer(true);
            }

            D2BocsUtil.setCompressedExtensions(getCompressedExtensions());

            D2LockboxProperties.setPath(getLockboxPath());

        } catch (Exception e) {
            LOG.warn("D2FS.properties not found : {}", e);
            m_bundle = null;
        }
    }

    /**
     * Accessor to the singleton instance
     * @return the single D2fsOptions instance
     */
    public static D2fsOptions getInstance() {
        if (s_instance == null) {
            s_instance = new D2fsOptions();
        }

        return s_instance;
    }

    /**
     * Reloads all options
     */
    public static void reloadOptions() {
        s_instance = null;
        D2fsOptions.getInstance();
    }

    /**
     * Whether to include connected ACS server alongside BOCS servers
     * @return true/false
     */
    public boolean includeAcsServer() { return getBoolean(INCLUDE_ACS_SERVER, false); }

    /**
     * Whether BOCS is enabled
     * @return true/false
     */
    public boolean isBocsEnabled() {
        return getBoolean(BOCS_ENABLED, true);
    }

    /**
     * Get the minimum file size to use BOCS services
     * @return files bigger than this size will use BOCS services
     */
    public int getMinFileSizeForBocs() {
        return getInt(MIN_FILE_SIZE_FOR_BOCS, 0);
    }

    /**
     * Whether thin clients may download directly from BOCS
     * @return true/false
     */
    public boolean isThinClientDirectBocsDownloadAllowed() {
        return getBoolean(ALLOW_THIN_CLIENT_DIRECT_BOCS_DOWNLOAD, false);
    }

    /**
     * Get the cache document DQL
     * @return the cache document DQL, empty if not set
     */
    public String getBocsCacheDocumentDql() {
        return getString(CACHE_DOCUMENT_DQL, "");
    }

    /**
     * Get the Cache locations
     * @return the cache locations, empty if not set
     */
    public String getBocsCacheLocations() {
        return getString(CACHE_LOCATIONS, "");
    }

    /**
     * Whether to use Cache URL for BOCS
     * @return true/false
     */
    public boolean isBocsCacheUrlEnabled() {
        return getBoolean(CACHE_BOCS_URL, false);
    }

    /**
     * Whether Domain should be hidden in the repository login
     * @param repository the repository name
     * @return true/false
     */
    public boolean isHideDomain(String repository) {
        boolean allRepoValue = getBoolean(HIDE_DOMAIN, false);
        if (repository == null) {
            return allRepoValue;
        }

        String prop = HIDE_DOMAIN + "." + repository;

        return getBoolean(prop, allRepoValue);
    }

	public int getMaxResultSetSize() {
		return getInt(MAX_RESULT_SET_SIZE, 1000);
	}

	public int getAdminWidgetMaxResultSetSize() {
		return getInt(MAX_ADMIN_WIDGET_RESULT_SET_SIZE, getMaxResultSetSize());
	}

	public int getBrowserWidgetMaxResultSetSize() {
		return getInt(MAX_BROWSER_WIDGET_RESULT_SET_SIZE, getMaxResultSetSize());
	}

	public int getDoclistWidgetMaxResultSetSize() {
		return getInt(MAX_DOCLIST_WIDGET_RESULT_SET_SIZE, getMaxResultSetSize());
	}

	public int getDocgalleryWidgetMaxResultSetSize() {
		return getInt(MAX_DOCGALLERY_WIDGET_RESULT_SET_SIZE, getMaxResultSetSize());
	}

	public int getListAssistanceMaxResultSetSize() {
		return getInt(MAX_LIST_ASSISTANCE_RESULT_SET_SIZE, getMaxResultSetSize());
	}

    /**
     *
     * @return Syncplicity connector service config file name
     */
    public String getSyncplicityConnectorConfig() {
        return getString(SYNCPLICITY_CONNECTOR_CONFIG, null);
    }

    /**
     * Returns the list of plugins in the specified order.
     * @return an ordered list of plugin classes in priority order
     */
    public List<String> getPluginsOrder() {

        String pluginList = getString(PLUGINS_ORDER, null);

        return StringUtil.split(pluginList, ',');
    }

    /**
     * Returns the list of property names
     * @return an un-ordered list of property names which may be used for filtering
     */
    public List<String> getDoclistFilterPropertyNames() {       
    	List<String> result = new ArrayList<String>();
    	String[] values = getString(DOCLIST_FILTER_PROPERTY_NAMES, DEFAULT_DOCLIST_FILTER_PROPERTY_NAMES).split(",");
        for (String value:values) {
        	result.add(value.trim());
        }
        return result;
    }

    /**
     * Returns the set of compressed extensions
     * @return the set of compressed extensions
     */
    public Set<String> getCompressedExtensions() {
        Set<String> result = new HashSet<String>();
        String[] values = getString(COMPRESSED_EXTENSIONS, "").split(",");
        for (String value:values) {
            result.add(value.trim());
        }
        return result;
    }

    /**
	 * @return the contentTransferUrlTicketTimout
	 */
	public int getContentTransferUrlTicketTimout() {
		return getInt(CONTENT_TRANSFER_URL_TICKET_TIMEOUT, 15);
	}

    /**
     * Get the lockbox directory
     * @return the configured lockbox directory, or null if unset or not an existing directory
     */
    public File getLockboxPath() {

        File result = null;

        String strPath = getString(LOCKBOX_PATH, null);
        if (strPath != null && strPath.length() != 0) {
            File path = new File(strPath);
            if (path.exists() && path.isDirectory()) {
                result = path;
            }
        }

        return result;
    }

    /**
     * Get string value for given key
     * @param name the key for which we want the value
     * @param defaultValue default value for key is none is found
     * @return the associated string value
     */
    public String getString(String name, String defaultValue) {
        String result;
        try {
            result = m_bundle.getString(name);
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Get the boolean value associated with the a given key
     * @param name the key for which we want the value
     * @param defaultValue default value for key is none is found
     * @return the associated boolean value
     */
    private boolean getBoolean(String name, boolean defaultValue) {
        boolean result;
        try {
            String value = m_bundle.getString(name);

            result = Boolean.parseBoolean(value);

        } catch (Exception e) {
            result = defaultValue;
        }

        return result;
    }

    /**
     * Get the integer value associated with the a given key
     * @param name the key for which we want the value
     * @param defaultValue default value for key is none is found
     * @return the associated integer value
     */
    private int getInt(String name, int defaultValue) {
        int result;
        try {
            result = Integer.parseInt(m_bundle.getString(name));
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }


    /**
     * Helper method to get all properties
     * @return a Map<String, String>
     */
    public Map<String, String> getProperties() {
        Map<String, String> result = new HashMap<String, String>();
        if (m_bundle == null) {
            return result;
        }
        Iterator<String> iterator = m_bundle.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = m_bundle.getString(key);
            result.put(key, value);
        }

        return result;
    }
}
