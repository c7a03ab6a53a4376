/*
 * Routes distribution-service SOAP requests to the injected IDistributionService, with one handler
 * per request element. Each handler builds an empty response, fills it from a single service call
 * and returns it. Every handler wraps that call in the same try/catch. The exception is logged, a
 * D2fsException is rethrown unchanged, and any other exception is dropped. In that last case the
 * caller receives the response with its result, nodes, attributes or file name never filled in. No
 * handler keeps state between requests.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDistributionService;
import com.emc.d2fs.services.distribution_service.GetDistributionContentRequest;
import com.emc.d2fs.services.distribution_service.GetDistributionContentResponse;
import com.emc.d2fs.services.distribution_service.GetReportFileNameRequest;
import com.emc.d2fs.services.distribution_service.GetReportFileNameResponse;
import com.emc.d2fs.services.distribution_service.GetSignoffParametersRequest;
import com.emc.d2fs.services.distribution_service.GetSignoffParametersResponse;
import com.emc.d2fs.services.distribution_service.HandleDistributionActionRequest;
import com.emc.d2fs.services.distribution_service.HandleDistributionActionResponse;
import com.emc.d2fs.services.distribution_service.LaunchDistributionRequest;
import com.emc.d2fs.services.distribution_service.LaunchDistributionResponse;
import com.emc.d2fs.services.distribution_service.StopDistributionRequest;
import com.emc.d2fs.services.distribution_service.StopDistributionResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class DistributionServiceEndpoint extends AbstractEndpoint {
    /**
     * Namespace every mapping below shares; Spring WS matches it together with the local part of
     * the request's root element.
     */
    private static final String NS_URI_DISTRIBUTION = "http://www.emc.com/d2fs/services/distribution_service";
    private static final String LAUNCH_DISTRIBUTION = "launchDistributionRequest";
    private static final String STOP_DISTRIBUTION = "stopDistributionRequest";
    private static final String GET_DISTRIBUTION_CONTENT = "getDistributionContentRequest";
    private static final String HANDLE_DISTRIBUTION_ACTION = "handleDistributionActionRequest";
    private static final String GET_SIGNOFF_PARAMETERS = "getSignoffParametersRequest";
    private static final String GET_REPORT_FILE_NAME = "getReportFileNameRequest";

    /**
     * Single service instance used by all handlers; the endpoint itself holds no other state.
     */
    private final IDistributionService service;

    @Autowired
    public DistributionServiceEndpoint(IDistributionService distributionService) {
        this.service = distributionService;
    }

    /**
     * @param request request
     * @return response
     * @throws D2fsException exceptions
     */
    @PayloadRoot(namespace = NS_URI_DISTRIBUTION, localPart = LAUNCH_DISTRIBUTION)
    @ResponsePayload
    public LaunchDistributionResponse handleLaunchDistributionRequest(@RequestPayload LaunchDistributionRequest request) throws D2fsException {
        LaunchDistributionResponse response = new LaunchDistributionResponse();

        try {
            // The request's context, id and attributes go to launchDistribution unchanged, and its
            // return value becomes the response result.
            response.setResult(this.service.launchDistribution(
                    request.getContext(), request.getId(), request.getAttributes()
            ));
        } catch (Exception e) {
            // Logging comes before the type check, so a D2fsException is both logged here and
            // still delivered to the caller; other exceptions are only logged.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * @param request request
     * @return response
     * @throws D2fsException exceptions
     */
    @PayloadRoot(namespace = NS_URI_DISTRIBUTION, localPart = STOP_DISTRIBUTION)
    @ResponsePayload
    public StopDistributionResponse handleLaunchDistributionRequest(@RequestPayload StopDistributionRequest request) throws D2fsException {
        // This method shares its name with the launch handler. The two are separate overloads told
        // apart by parameter type, and Spring WS routes stopDistributionRequest messages to this
        // one.
        StopDistributionResponse response = new StopDistributionResponse();

        try {
            response.setResult(this.service.stopDistribution(
                    request.getContext(), request.getId(), request.getAttributes()
            ));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * @param request request
     * @return response
     * @throws D2fsException exceptions
     */
    @PayloadRoot(namespace = NS_URI_DISTRIBUTION, localPart = GET_DISTRIBUTION_CONTENT)
    @ResponsePayload
    public GetDistributionContentResponse handleGetDistributionContentRequest(@RequestPayload GetDistributionContentRequest request) throws D2fsException {
        GetDistributionContentResponse response = new GetDistributionContentResponse();

        try {
            // Returned nodes are appended to the response's list. If a non-D2fsException failure
            // occurs, no nodes are added and the caller gets an ordinary response.
            response.getNodes().addAll(this.service.getDistributionContent(
                    request.getContext(), request.getAttributes()
            ));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * @param request request
     * @return response
     * @throws D2fsException exceptions
     */
    @PayloadRoot(namespace = NS_URI_DISTRIBUTION, localPart = HANDLE_DISTRIBUTION_ACTION)
    @ResponsePayload
    public HandleDistributionActionResponse handleDistributionActionRequest(@RequestPayload HandleDistributionActionRequest request) throws D2fsException {
        HandleDistributionActionResponse response = new HandleDistributionActionResponse();

        try {
            // handleAction receives the same context, id and attributes triple as launch and stop;
            // only the service method differs.
            response.setResult(this.service.handleAction(
                    request.getContext(), request.getId(), request.getAttributes()
            ));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * @param request request
     * @return response
     * @throws D2fsException exceptions
     */
    @PayloadRoot(namespace = NS_URI_DISTRIBUTION, localPart = GET_SIGNOFF_PARAMETERS)
    @ResponsePayload
    public GetSignoffParametersResponse handleGetSignoffParametersRequest(@RequestPayload GetSignoffParametersRequest request) throws D2fsException {
        GetSignoffParametersResponse response = new GetSignoffParametersResponse();

        try {
            // Signoff parameters are looked up by configuration name and action rather than by
            // object id. The returned attributes are appended in the order the service returns
            // them.
            response.getAttributes().addAll(this.service.getSignoffParameters(
                    request.getContext(), request.getConfigName(), request.getAction()
            ));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * @param request request
     * @return response
     * @throws D2fsException exceptions
     */
    @PayloadRoot(namespace = NS_URI_DISTRIBUTION, localPart = GET_REPORT_FILE_NAME)
    @ResponsePayload
    public GetReportFileNameResponse handleGetReportFileNameRequest(@RequestPayload GetReportFileNameRequest request) throws D2fsException {
        GetReportFileNameResponse response = new GetReportFileNameResponse();

        try {
            // Only the tracker id identifies the report. A dropped failure leaves fileName unset
            // in the returned response.
            response.setFileName(this.service.getReportFileName(
                    request.getContext(), request.getTrackerId()
            ));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }
}
