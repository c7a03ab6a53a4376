/*
 * Triggers refreshes of two caches, dictionary and taxonomy, via POST /cache/dictionary and
 * /cache/taxonomy. Each handler passes the request's context, a name and a refresh-all flag to the
 * injected cache service, then answers with an empty response.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICacheService;
import com.emc.d2fs.services.d2_cache_service.RefreshDictionaryCacheRequest;
import com.emc.d2fs.services.d2_cache_service.RefreshDictionaryCacheResponse;
import com.emc.d2fs.services.d2_cache_service.RefreshTaxonomyCacheRequest;
import com.emc.d2fs.services.d2_cache_service.RefreshTaxonomyCacheResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class CacheServiceController extends AbstractController {

	private static final String NS_URI_CACHE = "/cache";

	private static final String DICO = NS_URI_CACHE + "/dictionary";

	private static final String TAXO = NS_URI_CACHE + "/taxonomy";

	private final ICacheService service;

	@Autowired
	public CacheServiceController(ICacheService cacheService) {
		this.service = cacheService;
	}

	@RequestMapping(value = DICO, method = RequestMethod.POST)
	@ResponseBody
	public RefreshDictionaryCacheResponse refreshDictionaryRequest(@RequestBody RefreshDictionaryCacheRequest request)
			throws D2fsException {
		// Errors are not caught: a D2fsException from the service reaches the framework directly,
		// with no logging here.
		this.service.refreshDictionaryCache(request.getContext(), request.getName(), request.isRefreshAll());
		return new RefreshDictionaryCacheResponse();
	}

	@RequestMapping(value = TAXO, method = RequestMethod.POST)
	@ResponseBody
	public RefreshTaxonomyCacheResponse refreshTaxonomyCacheRequest(@RequestBody RefreshTaxonomyCacheRequest request)
			throws D2fsException {
		// Calls refreshTaxomomyCache with the same three inputs as the dictionary refresh, and
		// likewise lets its exceptions propagate.
		this.service.refreshTaxomomyCache(request.getContext(), request.getName(), request.isRefreshAll());
		return new RefreshTaxonomyCacheResponse();
	}

}
