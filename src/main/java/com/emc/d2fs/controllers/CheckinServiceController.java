/*
 * Serves two checkin endpoints under /checkin, each delegating to ICheckinService: a POST that
 * fetches the checkin configuration for an object and a PUT that performs the checkin with the
 * supplied parameters. Failures are logged and a D2fsException is rethrown; any other exception
 * yields the response without its payload set.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICheckinService;
import com.emc.d2fs.services.checkin_service.CheckinRequest;
import com.emc.d2fs.services.checkin_service.CheckinResponse;
import com.emc.d2fs.services.checkin_service.GetCheckinConfigRequest;
import com.emc.d2fs.services.checkin_service.GetCheckinConfigResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Checkin controller
 * 
 */
@Controller
public class CheckinServiceController extends AbstractController {

   private static final String NS_URI_CHECKIN = "/checkin";

    /** The namespace + prefix for getting the checkin config */
    private static final String GET_CHECKIN = NS_URI_CHECKIN + "/getCheckinConfig";

    /** The namespace + prefix for checking in */
    private static final String CHECKIN = NS_URI_CHECKIN + "/checkin";

    private final ICheckinService service;

    @Autowired
    public CheckinServiceController(final ICheckinService checkinService) {
        super();
        service = checkinService;
    }

    /**
     * Uses POST with a JSON body; the force flag from the request is passed through unchanged to
     * the service.
     */
    @RequestMapping(value = GET_CHECKIN, method = RequestMethod.POST)
    public @ResponseBody
    GetCheckinConfigResponse handleGetContentRootRequest(@RequestBody final GetCheckinConfigRequest req)
            throws D2fsException {
        final GetCheckinConfigResponse resp = new GetCheckinConfigResponse();
        try {
            // If the service throws, setCheckinConfig is skipped and the response goes back
            // without a config.
            resp.setCheckinConfig(service.getCheckinConfig(req.getContext(), req.getId(), req.isForce()));
        } catch (final Exception ex) {
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

    /**
     * Only PUT is mapped to this handler; a POST to the same path does not reach it.
     */
    @RequestMapping(value = CHECKIN, method = RequestMethod.PUT)
    public @ResponseBody
    CheckinResponse handleCheckinRequest(@RequestBody final CheckinRequest req)
            throws D2fsException {
        final CheckinResponse resp = new CheckinResponse();
        try {
            // The service result is stored as-is; the id and checkin parameters come straight from
            // the request body with no checks here.
            resp.setResult(service.checkin(req.getContext(), req.getId(), req.getCheckinParameters()));
        } catch (final Exception ex) {
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

}
