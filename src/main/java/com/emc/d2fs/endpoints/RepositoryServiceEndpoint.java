/*
 * Exposes repository operations (one or all repositories, network locations for a client address,
 * login checks, releasing contexts, ticket generation) as Spring-WS payload endpoints, each routed
 * by the repository namespace plus a root element name. Each handler creates an empty response
 * first, then fills it from a single IRepositoryService call inside a try block. A D2fsException
 * is logged and rethrown, so it leaves the method as the throws clause allows. Any other exception
 * is logged and not rethrown, and the response goes back holding whatever was set before the
 * failure. Handlers share only the injected service.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IRepositoryService;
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
import com.emc.d2fs.services.repository_service.ReleaseRequest;
import com.emc.d2fs.services.repository_service.ReleaseResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class RepositoryServiceEndpoint extends AbstractEndpoint {
    /**
     * The joined value must equal the namespace of incoming messages exactly for any handler below
     * to be chosen; it is a constant expression, as the annotations need.
     */
    private static final String NS_URI_REPOSITORY = "http://www.emc.com/d2fs" + "/services/repository_service";
    private static final String GET_REPOSITORY = "getRepositoryRequest";
    private static final String GET_ALL_REPOSITORIES = "getAllRepositoriesRequest";
    private static final String GET_NETWORK_LOCATIONS = "getNetworkLocationsRequest";
    private static final String CHECK_LOGIN = "checkLoginRequest";
    private static final String RELEASE = "releaseRequest";
    private static final String GENERATE_DM_TICKET = "generateDMTicketRequest";

    /**
     * Injected once and final; all six handlers delegate to it and keep no state of their own.
     */
    private final IRepositoryService service;

    @Autowired
    public RepositoryServiceEndpoint(IRepositoryService repositoryService) {
        this.service = repositoryService;
    }

    @PayloadRoot(namespace = NS_URI_REPOSITORY, localPart = GET_REPOSITORY)
    @ResponsePayload
    public GetRepositoryResponse handleGetRepositoryRequest(
            @RequestPayload GetRepositoryRequest request
    ) throws D2fsException {
        // Created before the try so there is always something to return: if getRepository fails
        // with a non-D2fs exception, the repository field is left as the new response had it.
        GetRepositoryResponse response = new GetRepositoryResponse();
        try {
            response.setRepository(service.getRepository(request.getId()));
        } catch (Exception e) {
            // Logging runs for every failure before the type check, so a D2fsException is logged
            // here as well as rethrown.
            LOG.error("{}", e);
            // Only D2fsException leaves the method, matching the throws clause; exceptions of
            // other types end here, and the client receives an unfilled response instead of an
            // error.
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_REPOSITORY, localPart = GET_ALL_REPOSITORIES)
    @ResponsePayload
    public GetAllRepositoriesResponse handleGetAllRepositoriesRequest(
            @RequestPayload GetAllRepositoriesRequest request
    ) throws D2fsException {

        GetAllRepositoriesResponse response = new GetAllRepositoriesResponse();

        try {
            // No request field is read; the full list comes from the service. A null list would
            // throw NullPointerException inside the try, which is caught and logged, so the
            // response returns without service results.
            response.getRepositories().addAll(service.getRepositories());
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_REPOSITORY, localPart =
            GET_NETWORK_LOCATIONS)
    @ResponsePayload
    public GetNetworkLocationsResponse handleGetNetworkLocationsRequest(
            @RequestPayload GetNetworkLocationsRequest request
    ) throws D2fsException {

        GetNetworkLocationsResponse response = new GetNetworkLocationsResponse();
        try {
            // The client IP from the request is the only argument passed; the returned locations
            // are appended to the response list.
            response.getNetworkLocations().addAll(service.getNetworkLocations(
                    request.getClientIP()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_REPOSITORY, localPart = CHECK_LOGIN)
    @ResponsePayload
    public CheckLoginResponse handleCheckLoginRequest(
            @RequestPayload CheckLoginRequest request
    ) throws D2fsException {

        CheckLoginResponse response = new CheckLoginResponse();

        try {
            // The boolean from checkLogin is stored only when the call completes; on a non-D2fs
            // exception the result keeps the value the new response started with.
            response.setResult(service.checkLogin(request.getContext()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_REPOSITORY, localPart = RELEASE)
    @ResponsePayload
    public ReleaseResponse handleReleaseRequest(
            @RequestPayload ReleaseRequest request
    ) throws D2fsException {

        ReleaseResponse response = new ReleaseResponse();

        try {
            // Takes the plural contexts list, so several contexts go to one service call and one
            // result comes back for all of them.
            response.setResult(service.release(request.getContexts()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_REPOSITORY, localPart = GENERATE_DM_TICKET)
    @ResponsePayload
    public GenerateDMTicketResponse handleGenerateDMTicketRequest(
            @RequestPayload GenerateDMTicketRequest request
    ) throws D2fsException {
        GenerateDMTicketResponse response = new GenerateDMTicketResponse();

        try {
            // The ticket comes back as a list of attributes appended to the response, not as a
            // single value.
            response.getAttributes().addAll(
                    service.generateDMTicket(request.getContext())
            );
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }
        return response;
    }
}
