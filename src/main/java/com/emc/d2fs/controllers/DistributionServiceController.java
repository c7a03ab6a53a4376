/*
 * Exposes D2 distribution actions under /distribution. Each handler passes the JSON-bound
 * request's fields to the injected IDistributionService and stores the result in a matching
 * response, either through a setter or by appending to a list the response already holds. The
 * launch, stop, content and action endpoints are mapped to POST, while the signoff-parameter and
 * report-file-name endpoints are mapped to PUT. Every handler logs any exception and rethrows
 * D2fsException; other exceptions are swallowed, and the response is returned with its result
 * unset or its list empty.
 */
package com.emc.d2fs.controllers;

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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.stereotype.Controller;

/**
 * RESTful service controller about D2 Distribution content.
 * 
 */
@Controller
public class DistributionServiceController extends AbstractController {

    /**
     * Prefix shared by all six distribution mappings.
     */
    private static final String NS_URI_DISTRIBUTION = "/distribution";

    private static final String HANDLE_LAUNCH_DISTRIBUTION =
            NS_URI_DISTRIBUTION + "/handleLaunchDistribution";

    private static final String HANDLE_STOP_DISTRIBUTION =
            NS_URI_DISTRIBUTION + "/handleStopDistribution";

    private static final String HANDLE_GET_DISTRIBUTION_CONTENT =
            NS_URI_DISTRIBUTION + "/handleGetDistributionContent";

    private static final String HANDLE_DISTRIBUTION_ACTION =
            NS_URI_DISTRIBUTION + "/handleDistributionAction";

    /**
     * Unlike the four paths above, this one is mapped to PUT in its handler.
     */
    private static final String GET_SIGNOFF_PARAMETERS =
            NS_URI_DISTRIBUTION + "/getSignoffParameters";

    /**
     * Also mapped to PUT rather than POST.
     */
    private static final String GET_REPORT_FILENAME =
            NS_URI_DISTRIBUTION + "/getReportFileName";

    /**
     * <p>
     * {@link IDistributionService}
     * </p>
     * 
     */
    private final IDistributionService service;

    /**
     * Spring supplies the distribution service through this constructor; the final field is used
     * by every handler.
     */
    @Autowired
    public DistributionServiceController(IDistributionService distributionService) {
        this.service = distributionService;
    }

    /**
     * Starts distribution custom content on selected documents or sysobjects
     * 
     * @param request
     *            the request
     * @return the response
     * @throws D2fsException
     *             the exception
     */
    @RequestMapping(value = HANDLE_LAUNCH_DISTRIBUTION,
            method = RequestMethod.POST)
    public @ResponseBody
    LaunchDistributionResponse handleLaunchDistributionRequest(
            @RequestBody LaunchDistributionRequest request) throws D2fsException {
        // Built before the call so a response exists even when a non-D2fsException is swallowed.
        LaunchDistributionResponse response = new LaunchDistributionResponse();
        try {
            // Launch takes the context, the target id and attributes, and its result goes into
            // setResult.
            response.setResult(service.launchDistribution(request.getContext(),
                    request.getId(), request.getAttributes()));
        } catch (final Exception e) {
            // Every failure is logged; only D2fsException leaves the method, anything else returns
            // the response with no result.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Stops the distribution of the selected version.
     * 
     * @param request
     *            the request
     * @return the response
     * @throws D2fsException
     *             the exception
     */
    @RequestMapping(value = HANDLE_STOP_DISTRIBUTION,
            method = RequestMethod.POST)
    public @ResponseBody
    StopDistributionResponse handleStopDistributionRequest(
            @RequestBody StopDistributionRequest request) throws D2fsException {
        StopDistributionResponse response = new StopDistributionResponse();
        try {
            // Same shape as launch, routed to stopDistribution for the given id.
            response.setResult(service.stopDistribution(request.getContext(),
                    request.getId(), request.getAttributes()));
        } catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Gets the distribution custom content on selected documents/sysobjects.
     * 
     * @param request
     *            the request
     * @return the response
     * @throws D2fsException
     *             the exception
     */
    @RequestMapping(value = HANDLE_GET_DISTRIBUTION_CONTENT,
            method = RequestMethod.POST)
    public @ResponseBody
    GetDistributionContentResponse handleGetDistributionContentRequest(
            @RequestBody GetDistributionContentRequest request)
            throws D2fsException {
        GetDistributionContentResponse response =
                new GetDistributionContentResponse();
        try {
            // Nodes returned by the service are appended to the response's own list; a null return
            // would throw in addAll and, being caught, leave the list empty.
            response.getNodes().addAll(
                    service.getDistributionContent(request.getContext(),
                            request.getAttributes()));
        } catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handle distribution action.
     * 
     * @param request
     *            the request
     * @return the response
     * @throws D2fsException
     *             the exception
     */
    @RequestMapping(value = HANDLE_DISTRIBUTION_ACTION,
            method = RequestMethod.POST)
    public @ResponseBody
    HandleDistributionActionResponse handleDistributionActionRequest(
            @RequestBody HandleDistributionActionRequest request)
            throws D2fsException {
        HandleDistributionActionResponse response =
                new HandleDistributionActionResponse();
        try {
            // Routed to handleAction with the same context, id and attributes shape as launch and
            // stop.
            response.setResult(service.handleAction(request.getContext(),
                    request.getId(), request.getAttributes()));
        } catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Retrieves all signoff parameters for a distribution configuration name
     * and action.
     * 
     * @param request
     *            the request
     * @return the response
     * @throws D2fsException
     *             the exception
     */
    @RequestMapping(value = GET_SIGNOFF_PARAMETERS, method = RequestMethod.PUT)
    public @ResponseBody
    GetSignoffParametersResponse handleGetSignoffParametersRequest(
            @RequestBody GetSignoffParametersRequest request)
            throws D2fsException {
        GetSignoffParametersResponse response =
                new GetSignoffParametersResponse();
        try {
            // Signoff parameters are looked up by configuration name and action rather than by
            // object id, and are appended to the response's attribute list.
            response.getAttributes().addAll(
                    service.getSignoffParameters(request.getContext(),
                            request.getConfigName(), request.getAction()));
        } catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Get Report file name
     * 
     * @param request
     *            the request
     * @return the response
     * @throws D2fsException
     *             the exception
     */
    @RequestMapping(value = GET_REPORT_FILENAME, method = RequestMethod.PUT)
    public @ResponseBody
    GetReportFileNameResponse handleGetReportFileNameRequest(
            @RequestBody GetReportFileNameRequest request) throws D2fsException {
        GetReportFileNameResponse response = new GetReportFileNameResponse();
        try {
            // Looks up the report file name by tracker id; after a swallowed exception the file
            // name stays at the response's default.
            response.setFileName(service.getReportFileName(request.getContext(),
                    request.getTrackerId()));
        } catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
}
