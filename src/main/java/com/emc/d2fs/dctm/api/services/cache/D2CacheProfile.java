package com.emc.d2fs.dctm.api.services.cache;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2CacheProfile", namespace = "http://cache.services.api.dctm.d2fs.emc.com/")
public class D2CacheProfile extends D2ServiceProfile
{
    private static final long serialVersionUID = -4741334764110421049L;
    
    /**
     * These are the two kinds of cache a refresh can target. getCacheType passes null as the
     * default, so an unset type reads as null.
     */
    public enum CacheType
    {
        DICO,
        TAXO
    }
    
    /**
     * Sets the cache name.
     * 
     * @param cacheName
     */
    public void setCacheName(String cacheName)
    {
        setBean(cacheName);
    }
    
    /**
     * Gets the cache name.
     * 
     * @return cacheName
     */
    public String getCacheName()
    {
        // Null is passed as the default, so callers must expect null when no cache name was set.
        return (String) getBean(null);
    }
    
    /**
     * Sets the type of cache to refresh.
     * 
     * @see CacheType
     * 
     * @param cacheType 
     */
    public void setCacheType(CacheType cacheType)
    {
        setBean(cacheType);
    }
    
    /**
     * Gets the type of cache to refresh.
     * 
     * @see CacheType
     * 
     * @return cacheType
     */
    public CacheType getCacheType()
    {
        return (CacheType) getBean(null);
    }
    
    /**
     * Sets if all caches must be refresh for
     * the optional dictionary of taxonomy.
     * 
     * @param refreshAll true to rafresh all, false for just the cache
     */
    public void setRefreshAll(boolean refreshAll)
    {
        setBean(refreshAll);
    }
    
    /**
     * Returns if all caches must be refresh for
     * the optional dictionary of taxonomy.
     * 
     * @return true to rafresh all, false for just the cache
     */
    public boolean isRefreshAll()
    {
        // Defaults to false, so unless refreshAll is set only the named cache is refreshed.
        return getBean(Boolean.FALSE);
    }
    
    
}
