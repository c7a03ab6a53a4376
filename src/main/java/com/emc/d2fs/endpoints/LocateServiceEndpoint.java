/*
 * Resolves where a repository object sits through seven SOAP lookups. Two take an id, and the
 * others take an object name, a DQL string, a path, a type with a value, and an id for the
 * breadcrumb variant. Six handlers copy the list of strings from ILocateService into the
 * response's pathItems and skip the copy when the service returns null, so the reply has no items
 * instead of failing. The breadcrumb handler sets a pathInfos value directly. Every handler logs
 * any exception and rethrows a D2fsException; for any other exception it returns the response as
 * built up to the failure.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ILocateService;
import com.emc.d2fs.services.locate_service.GetLocationByDqlRequest;
import com.emc.d2fs.services.locate_service.GetLocationByDqlResponse;
import com.emc.d2fs.services.locate_service.GetLocationByIdRequest;
import com.emc.d2fs.services.locate_service.GetLocationByIdResponse;
import com.emc.d2fs.services.locate_service.GetLocationByNameRequest;
import com.emc.d2fs.services.locate_service.GetLocationByNameResponse;
import com.emc.d2fs.services.locate_service.GetLocationByPathRequest;
import com.emc.d2fs.services.locate_service.GetLocationByPathResponse;
import com.emc.d2fs.services.locate_service.GetLocationByTypeRequest;
import com.emc.d2fs.services.locate_service.GetLocationByTypeResponse;
import com.emc.d2fs.services.locate_service.GetLocationForBreadCrumbRequest;
import com.emc.d2fs.services.locate_service.GetLocationForBreadCrumbResponse;
import com.emc.d2fs.services.locate_service.GetLocationRequest;
import com.emc.d2fs.services.locate_service.GetLocationResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class LocateServiceEndpoint extends AbstractEndpoint {

    /**
     * This namespace is shared by all seven local parts below, so a request is routed by its root
     * element name alone within it.
     */
    private static final String NS_URI_LOCATE = "http://www.emc.com/d2fs/services/locate_service";

    private static final String GET_LOCATION = "getLocationRequest";

    private static final String GET_LOCATION_FOR_BREADCRUMB = "getLocationForBreadCrumbRequest";

    private static final String GET_LOCATION_BY_ID = "getLocationByIdRequest";

    private static final String GET_LOCATION_BY_NAME = "getLocationByNameRequest";

    private static final String GET_LOCATION_BY_DQL = "getLocationByDqlRequest";

    private static final String GET_LOCATION_BY_PATH = "getLocationByPathRequest";

    private static final String GET_LOCATION_BY_TYPE = "getLocationByTypeRequest";

    /**
     * Every lookup goes through this one service instance.
     */
    private final ILocateService service;

    @Autowired
    public LocateServiceEndpoint(ILocateService locateService) {
        this.service = locateService;
    }

    @PayloadRoot(namespace = NS_URI_LOCATE, localPart = GET_LOCATION)
    @ResponsePayload
    public GetLocationResponse handleGetLocationRequest(@RequestPayload GetLocationRequest request) throws D2fsException {
        GetLocationResponse response = new GetLocationResponse();
        try {
            // The items are appended in list order: a result of ["a", "b"] yields pathItems a then
            // b.
            List<String> result = service.locate(request.getContext(), request.getId());
            // Without this check, addAll(null) would throw NullPointerException. The error would
            // be logged and the response would still go back without items.
            if (result != null) {
                response.getPathItems().addAll(result);
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_LOCATE, localPart = GET_LOCATION_FOR_BREADCRUMB)
    @ResponsePayload
    public GetLocationForBreadCrumbResponse handleGetLocationForBreadCrumbRequest(@RequestPayload GetLocationForBreadCrumbRequest request)
            throws D2fsException {
        GetLocationForBreadCrumbResponse response = new GetLocationForBreadCrumbResponse();
        try {
            // There is no null check here: whatever locateForBreadCrumb returns, null included, is
            // set as the pathInfos value. The request's attributes also go to the service.
            response.setPathInfos(service.locateForBreadCrumb(request.getContext(), request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_LOCATE, localPart = GET_LOCATION_BY_ID)
    @ResponsePayload
    public GetLocationByIdResponse handleGetLocationByIdRequest(@RequestPayload GetLocationByIdRequest request) throws D2fsException {
        GetLocationByIdResponse response = new GetLocationByIdResponse();
        try {
            // Same flow as handleGetLocationRequest, but through locateById.
            List<String> result = service.locateById(request.getContext(), request.getId());
            if (result != null) {
                response.getPathItems().addAll(result);
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_LOCATE, localPart = GET_LOCATION_BY_NAME)
    @ResponsePayload
    public GetLocationByNameResponse handleGetLocationByNameRequest(@RequestPayload GetLocationByNameRequest request) throws D2fsException {
        GetLocationByNameResponse response = new GetLocationByNameResponse();
        try {
            // The key is the object name from the request, not an id.
            List<String> result = service.locateByName(request.getContext(), request.getObjectName());
            if (result != null) {
                response.getPathItems().addAll(result);
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_LOCATE, localPart = GET_LOCATION_BY_DQL)
    @ResponsePayload
    public GetLocationByDqlResponse handleGetLocationByDqlRequest(@RequestPayload GetLocationByDqlRequest request) throws D2fsException {
        GetLocationByDqlResponse response = new GetLocationByDqlResponse();
        try {
            // The DQL text from the request is handed to the service without being inspected or
            // changed by this endpoint.
            List<String> result = service.locateByDql(request.getContext(), request.getDql());
            if (result != null) {
                response.getPathItems().addAll(result);
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_LOCATE, localPart = GET_LOCATION_BY_PATH)
    @ResponsePayload
    public GetLocationByPathResponse handleGetLocationByPathRequest(@RequestPayload GetLocationByPathRequest request)
            throws D2fsException {
        GetLocationByPathResponse response = new GetLocationByPathResponse();
        try {
            // Both the path and the request's attributes go to the service.
            List<String> result = service.locateByPath(request.getContext(), request.getPath(), request.getAttributes());
            if (result != null) {
                response.getPathItems().addAll(result);
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_LOCATE, localPart = GET_LOCATION_BY_TYPE)
    @ResponsePayload
    public GetLocationByTypeResponse handleGetLocationByTypeRequest(@RequestPayload GetLocationByTypeRequest request)
            throws D2fsException {
        GetLocationByTypeResponse response = new GetLocationByTypeResponse();
        try {
            // Passes the type, the value and the attributes in that order.
            List<String> result = service.locateByType(request.getContext(), request.getType(), request.getValue(),
                    request.getAttributes());
            if (result != null) {
                response.getPathItems().addAll(result);
            }
        } catch (Exception e) {
            // Same error rule as the other handlers: only a D2fsException leaves the method.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
}
