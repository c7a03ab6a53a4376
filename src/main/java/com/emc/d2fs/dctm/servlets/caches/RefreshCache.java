package com.emc.d2fs.dctm.servlets.caches;

import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.fonts.FontConfigManager;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.taxonomy.D2TaxonomyCache;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.ui.XmlFactory;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Refresh the D2 caches. If the parameter <code>all</code> is true, every registered cache is fully refreshed.
 * Otherwise each registered parameter (dictionary, taxonomies, ...) lists the configurations whose cache is refreshed.
 * The attribute mapping, font and dialog size caches are always refreshed.
 */
public final class RefreshCache extends D2HttpServlet
{
    /**
     * The serial id
     */
    private static final long serialVersionUID = 1L;

    /**
     * Logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(RefreshCache.class.getName());

    /**
     * Refresh all caches
     */
    public static final String PARAM_ALL = "all";

    /**
     * Refresh dictionary cache
     */
    public static final String PARAM_DICTIONARY = "dictionary";

    /**
     * Refresh taxonomy cache
     */
    public static final String PARAM_TAXONOMIES = "taxonomies";

    /**
     * Cache list
     */
    public static Map<String, String> s_cacheList = new HashMap<>();

    /**
     * Initialize the caches
     */
    static
    {
        s_cacheList.put(PARAM_DICTIONARY, D2DictionaryCache.class.getName());
        s_cacheList.put(PARAM_TAXONOMIES, D2TaxonomyCache.class.getName());
    }

    /*
     * Process the http request. Refresh the cache.
     *
     * @see com.emc.d2fs.dctm.servlets.D2HttpServlet #processRequest(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse,
     * com.emc.d2fs.dctm.servlets.D2HttpContext)
     */
    @Override
    public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext)
            throws Exception
    {
        final XmlNode result = XmlFactory.getRootSuccess();

        final D2HttpParameterParser parameterParser = httpContext.getParameterParser();
        final IDfSession session = httpContext.getSession(false, false);
        final boolean all = parameterParser.getBooleanParameter(PARAM_ALL, false);
        final Iterator<?> iterator = s_cacheList.entrySet().iterator();
        while (iterator.hasNext())
        {
            final Map.Entry e = (Map.Entry) iterator.next();
            final String parameterName = (String) e.getKey();
            final String className = (String) e.getValue();
            if (all)
            {
                invokeRefreshCache(className, session, null);
            }
            else
            {
                final List<String> values = parameterParser.getListParameter(parameterName);
                for (int i = 0; i < values.size(); i++)
                {
                    final String configName = values.get(i);
                    invokeRefreshCache(className, session, configName);
                }
            }
        }
        LOG.debug("Refresh mapping cache");
        D2AttributeMappingCache.refreshCache(session);
        LOG.debug("Refresh font cache");
        FontConfigManager.refreshCache(session);
        LOG.debug("Refresh dialog size cache");
        D2PropertyConfig.refreshCache(session);

        System.gc();
        return result;
    }

    /**
     * Set the class to use to refresh cache Note: That method allows to set a specific class to reset a specific cache.
     */
    public static void setClassRefreshCache(String paramName, String className)
    {
        s_cacheList.put(paramName, className);
    }

    /**
     * <p> Invoke <i>refreshCache</i> by reflection.</p> The method is like <pre>refreshCache(IDfSession session, String configName)</pre>
     *
     * @param className
     * @param session
     * @param configName
     */
    public static void invokeRefreshCache(String className, IDfSession session, String configName)
    {
        try
        {
            final Class[] parameterTypes =
            {
                    IDfSession.class, String.class
            };
            final Method m = ClassUtil.getMigrateClass(className).getDeclaredMethod("refreshCache", parameterTypes);
            final Object[] args =
            {
                    session, configName
            };
            m.invoke(null, args);
        }
        catch (Throwable e)
        {
            // Do not throw check exception for user.
        }
    }
}
