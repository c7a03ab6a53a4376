/*
 * Answers whether a command may run by passing the request's context, command and attributes to
 * ICommandService and returning its verdict in an IsCommandAllowedResponse.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICommandService;
import com.emc.d2fs.services.command_service.IsCommandAllowedRequest;
import com.emc.d2fs.services.command_service.IsCommandAllowedResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class CommandServiceController extends AbstractController {

    /** The namespace + prefix */
    private static final String NS_URI_COMMAND = "/command";

    /**
     * The full path is /command/isCommandAllowed, reached by POST.
     */
    private static final String IS_COMMAND_ALLOWED = NS_URI_COMMAND + "/isCommandAllowed";

    private final ICommandService service;

    @Autowired
    public CommandServiceController(final ICommandService commandService) {
        super();
        service = commandService;
    }

    @RequestMapping(value = IS_COMMAND_ALLOWED, method = RequestMethod.POST)
    public @ResponseBody
    IsCommandAllowedResponse handleMoveRequest(@RequestBody final IsCommandAllowedRequest req)
            throws D2fsException {
        final IsCommandAllowedResponse resp = new IsCommandAllowedResponse();
        try {
            // A non-D2fs exception from the service leaves commandAllowed at whatever value a new
            // response holds, so a failed check comes back as an ordinary reply rather than an
            // error.
            resp.setCommandAllowed(service.isCommandAllowed(req.getContext(), req.getCommand(), req.getAttributes()));
        } catch (final Exception ex) {
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

}
