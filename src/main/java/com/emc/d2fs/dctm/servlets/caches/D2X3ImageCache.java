package com.emc.d2fs.dctm.servlets.caches;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.cache.C6CacheManager;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;
import com.emc.x3.api.config.modules.graphic.X3GraphicConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * D2 X3Image cache.
 */
public final class D2X3ImageCache
{
    /**
     * Logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(D2X3ImageCache.class.getName());

    /**
     * Skin cache
     */
    private static final String SKIN_CACHE = "skin-cache";

    /**
     * Skin image cache
     */
    private static final String SKIN_FILE_CACHE = "skin-file-cache";

    /**
     * The skin cache.
     */
    private static Ehcache s_cache = initCache();

    /**
     * The skin image cache.
     */
    private static Ehcache s_imageCache = initImageCache();

    /**
     * Initialize the Skin cache from the cache factory.
     *
     * @return the cache
     */
    private static Ehcache initCache()
    {
        try
        {
            if (s_cache == null)
            {
                // Static initializers run in declaration order, so s_cache is still null here and
                // is always looked up once.
                s_cache = C6CacheManager.getInstance().getCache(SKIN_CACHE);
            }
            // The return value is ignored. The call matters only for a DfException, which is
            // logged, and then the cache is returned as it is.
            isSkinCacheEnabled();
        }
        catch (DfException e)
        {
            LOG.error(e.getMessage());
        }
        return s_cache;
    }

    /**
     * Initialize the Skin image cache from the cache factory.
     *
     * @return the image cache
     */
    private static Ehcache initImageCache()
    {
        try
        {
            if (s_imageCache == null)
            {
                s_imageCache = C6CacheManager.getInstance().getFileCache(SKIN_FILE_CACHE);
            }
            isImageCacheEnabled();
        }
        catch (DfException e)
        {
            LOG.error(e.getMessage());
        }
        return s_imageCache;
    }

    /**
     * Check if the skin cache is enabled.
     *
     * @return <code>true</code> if it is activated, otherwise <code>false</code>.
     * @throws DfException
     */
    private static boolean isSkinCacheEnabled() throws DfException
    {
        return C6CacheManager.isCacheInitialized(s_cache);
    }

    /**
     * Check if the skin image cache is enabled.
     *
     * @return <code>true</code> if it is activated, otherwise <code>false</code>.
     * @throws DfException
     */
    private static boolean isImageCacheEnabled() throws DfException
    {
        return C6CacheManager.isCacheInitialized(s_imageCache);
    }

    /**
     * Get the updated X3 cached values for the current session.
     *
     * @param context
     * @return the skin if found, otherwise <code>null</code>.
     * @throws D2fsException
     * @throws DfException
     */
    public static Map<String, Serializable> getValues(Context context) throws DfException, D2fsException
    {
        Map<String, Serializable> result = null;
        final String key = getKey(context);
        if (key != null)
        {
            // This first lookup is not locked. On a miss, fillValues checks again under the class
            // lock, so concurrent misses load styles from the repository only once.
            final Element element = isSkinCacheEnabled() && s_cache.isKeyInCache(key) ? s_cache.get(key) : null;
            if (element != null)
            {
                result = (Map<String, Serializable>) element.getValue();
            }
            else
            {
                result = fillValues(context, result, key);
            }
        }
        return result;
    }

    /**
     * Thread safe method to fill the cache
     *
     * @param context
     * @param result
     * @param key
     * @return the styles loaded or cached for the key.
     * @throws D2fsException
     * @throws DfException
     */
    private static synchronized Map<String, Serializable> fillValues(Context context, Map<String, Serializable> result,
            String key) throws DfException, D2fsException
    {
        // This second check is needed: another thread may have filled the key while this one
        // waited for the lock.
        final Element element = isSkinCacheEnabled() && s_cache.isKeyInCache(key) ? s_cache.get(key) : null;
        if (element != null)
        {
            result = (Map<String, Serializable>) element.getValue();

        }
        else
        {
            IDfSession session = null;
            try
            {
                session = getSession(context);
                final Map<String, Serializable> objectStyles = X3GraphicConfig.getAllStyles(session);
                result = objectStyles;

                // Null or empty styles are never cached, so later calls for that user query the
                // repository again.
                if (objectStyles == null || objectStyles.isEmpty())
                {
                    return result;
                }
                else
                {
                    LOG.debug("Graphics {} found for {}", session.getLoginUserName());
                    if (isSkinCacheEnabled())
                    {
                        // The styles are keyed per repository and user ("repo|user"). Images are
                        // keyed per repository and image name, so they are shared by all users of
                        // a repository.
                        s_cache.put(new Element(key, objectStyles));
                    }

                    // Put the image in the image cache.
                    final Iterator<Map.Entry<String, Serializable>> iterator = objectStyles.entrySet().iterator();
                    while (iterator.hasNext())
                    {
                        final Map.Entry<String, Serializable> e = iterator.next();
                        final String keyName = e.getKey();
                        if (keyName.endsWith("_image"))
                        {
                            final Serializable value = e.getValue();
                            if (value != null && value instanceof List)
                            {
                                final List<String[]> imageReferences = (List<String[]>) e.getValue();
                                for (String[] keyValues : imageReferences)
                                {
                                    // Each _image entry is a list of String arrays, with the image
                                    // name at index 1. Arrays shorter than 2 are skipped.
                                    if (keyValues.length >= 2)
                                    {
                                        final String imageName = keyValues[1];
                                        final String imageKey = new StringBuilder(String.valueOf(session.getDocbaseName())).append("|").append(imageName).toString();
                                        // An image is fetched only when its key is absent. A
                                        // cached file is kept even when the styles are reloaded.
                                        if (isImageCacheEnabled() && !s_imageCache.isKeyInCache(imageKey))
                                        {
                                            final IDfSysObject x3Image = (IDfSysObject) DfSessionUtil.getObjectByName(session, "x3_image", imageName);
                                            // The temp file takes the format's DOS extension. For
                                            // example, "png" gives a name such as
                                            // "X3Image123.png".
                                            final File tmpFile = File.createTempFile("X3Image", new StringBuilder(".").append(
                                                    x3Image.getFormat().getDOSExtension()).toString());
                                            // Copy the x3_image content to tmpFile
                                            x3Image.getFile(tmpFile.toString());
                                            // Put it in cache
                                            s_imageCache.put(new Element(imageKey, tmpFile));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure is only logged. Styles already loaded are still returned, and images
                // cached before the failure stay cached.
                LOG.error("{}", e);
            }
            finally
            {
                // The context is released on every path, including the early return for empty
                // styles.
                release(context, false);
            }
        }
        return result;
    }

    /**
     * Remove the skin cache for the session.
     *
     * @param context
     * @throws DfException
     */
    public static void remove(Context context) throws DfException
    {
        // Only the styles entry is removed. Cached image files stay keyed by repository.
        final String key = getKey(context);
        if (key != null && isSkinCacheEnabled() && s_cache.isKeyInCache(key))
        {
            LOG.debug("Remove cache for {}", key);
            s_cache.remove(key);
        }
    }

    /**
     * Returns the key for the session.
     *
     * @param context
     * @return the cache key.
     * @throws DfException
     */
    private static String getKey(Context context) throws DfException
    {
        // Null when the repository, the session manager or its identity is missing. getValues then
        // returns null and remove does nothing.
        String result = null;
        final String docbase = getDocbaseName(context);
        if (docbase != null)
        {
            final IDfSessionManager sessionManager = getSessionManager(context);
            if (sessionManager != null)
            {
                final IDfLoginInfo loginInfo = sessionManager.getIdentity(docbase);
                if (loginInfo != null)
                {
                    final StringBuffer buffer = new StringBuffer();
                    buffer.append(docbase);
                    buffer.append("|");
                    buffer.append(loginInfo.getUser());
                    result = buffer.toString();
                }
            }
        }
        return result;
    }

    /**
     * Get the image input stream from the given repository and the image name. Note the name of the image is keyed with the name of the repository.
     *
     * @param context
     * @param imageName
     *            : the name of the image.
     * @return the input stream or null if not found.
     * @throws DfException
     */
    public static InputStream getImageInputStream(Context context, String imageName) throws DfException
    {
        InputStream result = null;
        final String docbase = getDocbaseName(context);
        if (docbase != null)
        {
            final String key = new StringBuilder(docbase).append("|").append(imageName).toString();
            final Element element = isImageCacheEnabled() && s_imageCache.isKeyInCache(key) ? s_imageCache.get(key) : null;
            if (element != null)
            {
                // Each call opens a new stream on the cached file, and the caller must close it.
                // The result is null when the image is not cached, the image cache is off, or the
                // file is gone.
                final File tmpFile = (File) element.getValue();
                try
                {
                    result = new FileInputStream(tmpFile);
                }
                catch (FileNotFoundException e)
                {
                    LOG.error("{}", e);
                }
            }
        }
        return result;
    }

    /**
     * Release the context.
     *
     * @param context
     * @param exception
     * @throws DfException
     * @throws D2fsException
     */
    private static void release(Context context, boolean exception) throws DfException, D2fsException
    {
        // Only D2HttpContext is released here. Other context types are left as they are.
        if (context instanceof D2HttpContext)
        {
            ((D2HttpContext) context).release(exception);
        }
    }

    /**
     * Get the session from context.
     *
     * @param context
     * @return the dctm session.
     * @throws DfException
     * @throws D2fsException
     */
    private static IDfSession getSession(Context context) throws DfException, D2fsException
    {
        // The session is null for any context that is neither D2HttpContext nor D2fsContext.
        return context instanceof D2HttpContext ? ((D2HttpContext) context).getSession()
                : (context instanceof D2fsContext ? ((D2fsContext) context).getSession() : null);
    }

    /**
     * Get the session manager from context.
     *
     * @param context
     * @return the dctm session manager.
     * @throws DfException
     */
    private static IDfSessionManager getSessionManager(Context context) throws DfException
    {
        return context instanceof D2HttpContext ? ((D2HttpContext) context).getSessionManager()
                : (context instanceof D2fsContext ? ((D2fsContext) context).getSessionManager() : null);
    }

    /**
     * Get the dctm docbase name from context.
     *
     * @param context
     * @return the dctm docbase name.
     */
    private static String getDocbaseName(Context context)
    {
        // Other context types fall back to the repository name held by the Context.
        return context instanceof D2HttpContext ? ((D2HttpContext) context).getCurrentDocbase()
                : (context instanceof D2fsContext ? ((D2fsContext) context).getCurrentDocbase() : context.getRepository()
                        .getRepositoryName());
    }

}
