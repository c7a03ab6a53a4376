package com.emc.d2fs.services.d2_cache_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.d2_cache_service.
 */
@XmlRegistry
public class ObjectFactory {

    public RefreshDictionaryCacheRequest createRefreshDictionaryCacheRequest() {
        return new RefreshDictionaryCacheRequest();
    }

    public RefreshDictionaryCacheResponse createRefreshDictionaryCacheResponse() {
        return new RefreshDictionaryCacheResponse();
    }

    public RefreshTaxonomyCacheRequest createRefreshTaxonomyCacheRequest() {
        return new RefreshTaxonomyCacheRequest();
    }

    public RefreshTaxonomyCacheResponse createRefreshTaxonomyCacheResponse() {
        return new RefreshTaxonomyCacheResponse();
    }
}
