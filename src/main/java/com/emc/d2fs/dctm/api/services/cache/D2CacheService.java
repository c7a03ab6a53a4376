/*
 * Refreshes caches for the profile's session. Attribute mappings are always reloaded first, then
 * the one dictionary or taxonomy named in the profile. Last, D2RefreshCacheMethod is started with
 * an argument map that describes the same request. An empty D2ServiceResult is returned.
 */
package com.emc.d2fs.dctm.api.services.cache;

import com.seldevia.fc.client.IDfSession;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.taxonomy.D2TaxonomyCache;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.methods.D2RefreshCacheMethod;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class D2CacheService extends D2AbstractService implements ID2ServiceMethod<D2CacheProfile>
{
    public D2CacheService()
    {
        // nothing to do here
    }

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.api.services.ID2ServiceMethod#execute(com.emc.d2fs.dctm.api.services.D2ServiceProfile)
     */
    @Override
    public D2ServiceResult execute(D2CacheProfile serviceProfile) throws Exception
    {
        IDfSession session = serviceProfile.getSession();
        // refresh the attribute mappings first every time
        D2AttributeMappingCache.refreshCache(session);
        // refresh the cache
        Map<String, Serializable> arguments = new HashMap<String, Serializable>();
        // The refresh-all flag is added for every cache type and is stored as a Boolean, which
        // fits the Serializable value type.
        arguments.put("-all", serviceProfile.isRefreshAll());
        String cacheName = serviceProfile.getCacheName();
        D2CacheProfile.CacheType cacheType = serviceProfile.getCacheType();
        // Only DICO and TAXO add a name argument and refresh a named cache; any other type leaves
        // the map holding just -all.
        switch (cacheType)
        {
            case DICO:
                // The argument key matches the cache refreshed on the next line, so the started
                // method receives the same dictionary name.
                arguments.put("-dictionary", cacheName);
                D2DictionaryCache.refreshCache(session, cacheName);
                break;
            case TAXO:
                arguments.put("-taxonomy", cacheName);
                D2TaxonomyCache.refreshCache(session, cacheName);
                break;            
        }
        
        // Runs after the direct refreshes. A dictionary named countries with refresh-all false
        // passes {-all=false, -dictionary=countries}.
        D2Method.start(session, D2RefreshCacheMethod.class, arguments);
        return new D2ServiceResult();
    }
}
