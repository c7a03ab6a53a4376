/*
 * Exposes the repository service as Spring MVC endpoints. Each handler takes its input from a JSON
 * body or a path variable, makes one call to the injected IRepositoryService, and returns the
 * result, which @ResponseBody serializes. All handlers share one error pattern: any exception is
 * logged through the inherited LOG, a D2fsException is rethrown to the caller, and any other
 * exception is swallowed, so the handler returns what it had built before the failure. The
 * injected service is the only state and is set once in the constructor.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IRepositoryService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.repository.Repository;
import com.emc.d2fs.services.repository_service.CheckLoginRequest;
import com.emc.d2fs.services.repository_service.CheckLoginResponse;
import com.emc.d2fs.services.repository_service.GenerateDMTicketRequest;
import com.emc.d2fs.services.repository_service.GenerateDMTicketResponse;
import com.emc.d2fs.services.repository_service.GetAllRepositoriesRequest;
import com.emc.d2fs.services.repository_service.GetAllRepositoriesResponse;
import com.emc.d2fs.services.repository_service.GetNetworkLocationsRequest;
import com.emc.d2fs.services.repository_service.GetNetworkLocationsResponse;
import com.emc.d2fs.services.repository_service.GetRepositoryRequest;
import com.emc.d2fs.services.repository_service.GetRepositoryResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class RepositoryServiceController extends AbstractController {

	private static final String   NS_URI_REPOSITORY   		 = "/repository";
	private static final String   GET_REPOSITORY      	 	 = NS_URI_REPOSITORY + "/getRepository";
	/**
	 * This template sits directly under /repository, so it also matches literal paths such as
	 * getNetworkLocations. For a GET there, Spring picks the more specific literal mapping.
	 */
	private static final String   GET_REPO_BY_NAME      	 = NS_URI_REPOSITORY + "/{repo_name}";
	private static final String   GET_ALL_REPOSITORIES   	 = NS_URI_REPOSITORY + "/getAllRepositories";
	private static final String   GET_NETWORK_LOCATIONS      = NS_URI_REPOSITORY + "/getNetworkLocations";
	private static final String   GET_ALL				     = "/repositories";
	private static final String   CHECK_LOGIN				 = NS_URI_REPOSITORY + "/checkLogin";
	private static final String   GENERATE_DM_TICKET		 = NS_URI_REPOSITORY + "/generateDMTicket";
	private static final String   CHECK				         = "/context/check";
	
	/**
	 * Final and set only by constructor injection, so every request handled by this controller
	 * uses the same service instance.
	 */
	private final IRepositoryService service;

	@Autowired
	public RepositoryServiceController(IRepositoryService RepositoryService) {
		this.service = RepositoryService;
	}

	@RequestMapping(value = GET_REPOSITORY, method = RequestMethod.POST)
	@ResponseBody
	public GetRepositoryResponse handleGetRepositoryRequest(@RequestBody GetRepositoryRequest request) throws D2fsException {

		// The response is built before the call, so when a non-D2fs exception is swallowed the
		// client still gets a response, just with no repository set.
		GetRepositoryResponse response = new GetRepositoryResponse();
		try {
			response.setRepository(this.service.getRepository(request.getId()));
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	// Only D2fsException propagates, which matches the declared throws clause. A
        	// RuntimeException from the service stops here and yields the empty response built
        	// above.
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}

	@RequestMapping(value = GET_ALL_REPOSITORIES, method = RequestMethod.POST)
	@ResponseBody
	public GetAllRepositoriesResponse handleGetAllRepositoriesRequest(@RequestBody GetAllRepositoriesRequest request) throws D2fsException {

		GetAllRepositoriesResponse response = new GetAllRepositoriesResponse();
		try {
			// Results are appended into the list the response already holds rather than replacing
			// it, so a failed call leaves that list empty.
			response.getRepositories().addAll(this.service.getRepositories());
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}

	@RequestMapping(value = GET_NETWORK_LOCATIONS, method = RequestMethod.GET)
	@ResponseBody
	public GetNetworkLocationsResponse handleGetNetworkLocationsRequest(@RequestBody(required = false) GetNetworkLocationsRequest request) throws D2fsException {

		GetNetworkLocationsResponse response = new GetNetworkLocationsResponse();
		try {
			response.getNetworkLocations().addAll(this.service.getNetworkLocations(request != null ? request.getClientIP() : null));
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}
	
	
	/**
	 * There are two overloads with this name. This one reads the Context from a wrapper request,
	 * while the one mapped to /context/check takes the Context itself as the body; both fill the
	 * same response type.
	 */
	@RequestMapping(value = CHECK_LOGIN, method = RequestMethod.POST)
	@ResponseBody
	public CheckLoginResponse handleCheckLoginRequest(@RequestBody CheckLoginRequest request) throws D2fsException {

		CheckLoginResponse response = new CheckLoginResponse();
		try {
			response.setResult(this.service.checkLogin(request.getContext()));
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}
	
	@RequestMapping(value = GET_REPO_BY_NAME, method = RequestMethod.GET)
	@ResponseBody
	public GetRepositoryResponse handleGetRepositoryByName(@PathVariable("repo_name") String id) throws D2fsException {

		GetRepositoryResponse response = new GetRepositoryResponse();
		try {
			// Performs the same lookup as handleGetRepositoryRequest, but the id comes from the
			// URL path segment instead of a JSON body.
			response.setRepository(this.service.getRepository(id));
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}
	
	/**
	 * Returns the bare list from the service rather than a response wrapper, so clients of
	 * /repositories get a JSON array directly.
	 */
	@RequestMapping(value=GET_ALL, method = RequestMethod.GET)
	@ResponseBody
	public List<Repository> handleGetRepositories() throws D2fsException {
		
		try {
			return 	this.service.getRepositories();
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
			// This handler has no prebuilt response, so a swallowed non-D2fs exception yields a
			// null body rather than an empty list.
			return null;
        }

	}
	
	/**
	 * Same check as the wrapper-based overload, with the Context posted directly as the request
	 * body.
	 */
	@RequestMapping(value = CHECK, method = RequestMethod.POST)
	@ResponseBody
	public CheckLoginResponse handleCheckLoginRequest(@RequestBody Context context) throws D2fsException {

		CheckLoginResponse response = new CheckLoginResponse();
		try {
			response.setResult(this.service.checkLogin(context));
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}
	
	
	// - DCTM
	@RequestMapping(value = GENERATE_DM_TICKET, method = RequestMethod.POST)
	@ResponseBody
	public GenerateDMTicketResponse handleGenerateDMTicketRequest(@RequestBody GenerateDMTicketRequest request) throws D2fsException {

		GenerateDMTicketResponse response = new GenerateDMTicketResponse();
		try {
			// The attributes returned by the service are copied into the response's own list, and
			// the request's context is the only input passed on.
			response.getAttributes().addAll(this.service.generateDMTicket(request.getContext()));
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}
}
