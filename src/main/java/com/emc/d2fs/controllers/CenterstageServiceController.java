/*
 * Exposes two POST endpoints under /centerstage that read and add comments on an object through
 * the injected ICenterstageService. Each handler builds an empty response first and fills it from
 * one service call. On failure it logs the exception and rethrows only a D2fsException; any other
 * exception leaves the response as built so far, and that response is still returned.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICenterstageService;
import com.emc.d2fs.services.centerstage_service.AddCenterstageCommentRequest;
import com.emc.d2fs.services.centerstage_service.AddCenterstageCommentResponse;
import com.emc.d2fs.services.centerstage_service.GetCenterstageCommentsRequest;
import com.emc.d2fs.services.centerstage_service.GetCenterstageCommentsResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Centerstage controller
 * 
 */
@Controller
public class CenterstageServiceController extends AbstractController {

   /**
    * Shared path prefix; both mappings below are built from it by concatenation, so changing it
    * moves both endpoints together.
    */
   private static final String NS_URI_CENTERSTAGE = "/centerstage";

    /** The namespace + prefix for getting comments */
    private static final String GET_COMMENTS_CONTENT = NS_URI_CENTERSTAGE + "/getCenterstageComments";

    /** The namespace + prefix for adding a comment */
    private static final String ADD_COMMENT_CONTENT = NS_URI_CENTERSTAGE + "/addCenterstageComment";

    private final ICenterstageService service;

    /**
     * Spring supplies the service once through the constructor, and it is never reassigned
     * afterwards.
     */
    @Autowired
    public CenterstageServiceController(final ICenterstageService centerstageService) {
        super();
        service = centerstageService;
    }

    /**
     * Handle get comments request.
     * 
     * @param req the request
     * @return the response
     * @throws D2fsException if something goes wrong
     */
    @RequestMapping(value = GET_COMMENTS_CONTENT, method = RequestMethod.POST)
    public @ResponseBody
    GetCenterstageCommentsResponse handleGetContentRootRequest(@RequestBody final GetCenterstageCommentsRequest req)
            throws D2fsException {
        final GetCenterstageCommentsResponse resp = new GetCenterstageCommentsResponse();
        try {
            // The target list is resolved from the fresh response before the service runs, then
            // every comment returned for the request's id is appended in order; if the service
            // throws, the list stays empty.
            resp.getGetCommentsResult().getComments()
                    .addAll(service.getComments(req.getContext(), req.getId()).getComments());
        } catch (final Exception ex) {
            // Non-D2fs failures stop here after logging, so callers get a normal reply with an
            // empty comment list instead of an error.
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

    /**
     * Handle add a comment request.
     * 
     * @param req the request
     * @return the response
     * @throws D2fsException if something goes wrong
     */
    @RequestMapping(value = ADD_COMMENT_CONTENT, method = RequestMethod.POST)
    public @ResponseBody
    AddCenterstageCommentResponse handleGetContentRootRequest(@RequestBody final AddCenterstageCommentRequest req)
            throws D2fsException {
        final AddCenterstageCommentResponse resp = new AddCenterstageCommentResponse();
        try {
            // The service returns the id of the new comment object, which is copied onto the
            // response; if the service fails with anything other than D2fsException, objectId is
            // never set.
            final String objectId = service.addComment(req.getContext(), req.getId(), req.getComment());
            resp.setObjectId(objectId);
        } catch (final Exception ex) {
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

}
