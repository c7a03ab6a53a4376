/*
 * Stand-in for the C6 common library: the application's Ehcache manager. Caches are created on demand (in memory,
 * one hour time to idle); file caches hold File values and delete the file when an element leaves the cache.
 */
package com.emc.common.java.cache;

import com.seldevia.fc.common.DfException;

import java.io.File;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.Status;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;
import net.sf.ehcache.event.CacheEventListenerAdapter;

public final class C6CacheManager {

    public static final String CACHE_MANAGER_NAME = "C6CacheManager";
    private static final int MAX_ELEMENTS = 10000;
    private static final long TIME_TO_IDLE_SECONDS = 3600;

    private static C6CacheManager s_instance;
    private final CacheManager m_cacheManager;

    private C6CacheManager() {
        Configuration configuration = new Configuration().name(CACHE_MANAGER_NAME);
        configuration.setUpdateCheck(false);
        configuration.defaultCache(newConfiguration("default"));
        m_cacheManager = CacheManager.newInstance(configuration);
    }

    public static synchronized C6CacheManager getInstance() {
        if (s_instance == null || s_instance.m_cacheManager.getStatus() != Status.STATUS_ALIVE) {
            s_instance = new C6CacheManager();
        }
        return s_instance;
    }

    public CacheManager getCacheManager() {
        return m_cacheManager;
    }

    private static CacheConfiguration newConfiguration(String name) {
        return new CacheConfiguration(name, MAX_ELEMENTS).eternal(false).timeToIdleSeconds(TIME_TO_IDLE_SECONDS)
                .timeToLiveSeconds(0);
    }

    /** The named cache, created when absent. */
    public synchronized Ehcache getCache(String name) throws DfException {
        try {
            Ehcache cache = m_cacheManager.getEhcache(name);
            if (cache == null) {
                cache = new Cache(newConfiguration(name));
                m_cacheManager.addCache(cache);
            }
            return cache;
        } catch (CacheException e) {
            throw new DfException("Cannot create cache " + name + ": " + e.getMessage());
        } catch (IllegalStateException e) {
            throw new DfException("Cannot create cache " + name + ": " + e.getMessage());
        }
    }

    /** A cache whose values are files: a file is deleted when its element is removed, evicted or expired. */
    public synchronized Ehcache getFileCache(String name) throws DfException {
        boolean exists = m_cacheManager.cacheExists(name);
        Ehcache cache = getCache(name);
        if (!exists) {
            cache.getCacheEventNotificationService().registerListener(new FileDeleter());
        }
        return cache;
    }

    public static boolean isCacheInitialized(Ehcache cache) {
        return cache != null && cache.getStatus() == Status.STATUS_ALIVE;
    }

    private static final class FileDeleter extends CacheEventListenerAdapter {
        private static void delete(Element element) {
            Object value = element == null ? null : element.getObjectValue();
            if (value instanceof File) {
                ((File) value).delete();
            }
        }

        @Override
        public void notifyElementRemoved(Ehcache cache, Element element) {
            delete(element);
        }

        @Override
        public void notifyElementExpired(Ehcache cache, Element element) {
            delete(element);
        }

        @Override
        public void notifyElementEvicted(Ehcache cache, Element element) {
            delete(element);
        }
    }
}
