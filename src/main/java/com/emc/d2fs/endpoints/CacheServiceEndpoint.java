/*
 * Triggers refreshes of the dictionary and taxonomy caches through Spring Web Services. Each
 * handler is routed by its payload's root element, passes the context, name and refresh-all flag
 * to the injected ICacheService, and returns an empty response once the service call completes.
 * Neither handler catches anything, so a D2fsException or runtime exception from the service
 * propagates straight to the framework.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICacheService;
import com.emc.d2fs.services.d2_cache_service.RefreshDictionaryCacheRequest;
import com.emc.d2fs.services.d2_cache_service.RefreshDictionaryCacheResponse;
import com.emc.d2fs.services.d2_cache_service.RefreshTaxonomyCacheRequest;
import com.emc.d2fs.services.d2_cache_service.RefreshTaxonomyCacheResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class CacheServiceEndpoint extends AbstractEndpoint {

	private static final String NS_URI_CACHE = "http://www.emc.com/d2fs/services/d2_cache_service";
	private static final String DICO = "refreshDictionaryCacheRequest";
	private static final String TAXO = "refreshTaxonomyCacheRequest";

	private final ICacheService service;

	@Autowired
	public CacheServiceEndpoint(ICacheService cacheService) {
		this.service = cacheService;
	}

	@PayloadRoot(namespace = NS_URI_CACHE, localPart = DICO)
	@ResponsePayload
	public RefreshDictionaryCacheResponse refreshDictionaryRequest(@RequestPayload RefreshDictionaryCacheRequest request) throws D2fsException {

		RefreshDictionaryCacheResponse response = new RefreshDictionaryCacheResponse();
		// No value from the service is used here. The response carries no data and is only sent if
		// this call returns normally.
		service.refreshDictionaryCache(request.getContext(), request.getName(), request.isRefreshAll());

		return response;
	}

	@PayloadRoot(namespace = NS_URI_CACHE, localPart = TAXO)
	@ResponsePayload
	public RefreshTaxonomyCacheResponse refreshTaxonomyCacheRequest(@RequestPayload RefreshTaxonomyCacheRequest request) throws D2fsException {

		RefreshTaxonomyCacheResponse response = new RefreshTaxonomyCacheResponse();
		// Same flow as the dictionary refresh, routed by the taxonomy request element to the
		// service's refreshTaxomomyCache method.
		service.refreshTaxomomyCache(request.getContext(), request.getName(), request.isRefreshAll());

		return response;
	}
}
