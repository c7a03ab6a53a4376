/*
 * Exposes thumbnail lookups and the controlled-view protection check as POST endpoints under
 * /thumbnails, each handler delegating to the injected IThumbnailsService and wrapping its result
 * in a response object. Two styles coexist: request-object endpoints read the context and id from
 * the JSON body, while path endpoints take the id from the URL and accept a bare Context as the
 * body. Every handler has the same shape: build an empty response, call the service inside try,
 * log any exception, rethrow only D2fsException, and otherwise return the response without its
 * result set. The controller holds no state besides the service reference, so calls need no
 * ordering.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IThumbnailsService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.services.thumbnails_service.GetThumbnailUrlRequest;
import com.emc.d2fs.services.thumbnails_service.GetThumbnailUrlResponse;
import com.emc.d2fs.services.thumbnails_service.GetThumbnailUrlsRequest;
import com.emc.d2fs.services.thumbnails_service.GetThumbnailUrlsResponse;
import com.emc.d2fs.services.thumbnails_service.IsProtectedInControlledViewRequest;
import com.emc.d2fs.services.thumbnails_service.IsProtectedInControlledViewResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Implementation of the IThumbnailsService in REST format
 */
@SuppressWarnings("unused")
@Controller
public class ThumbnailsServiceController extends AbstractController {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////// C O N S T A N T   S E C T I O N //////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private static final String NS_URI_THUMBNAIL = "/thumbnails";

    /**
     * Literal endpoint paths; when a URL such as /thumbnails/getThumbnailUrls fits both a literal
     * path and the /thumbnails/{id} template below, Spring picks the literal one as the more
     * specific pattern.
     */
    private static final String GET_THUMBNAILURLS = NS_URI_THUMBNAIL + "/getThumbnailUrls";
    private static final String GET_THUMBNAILURL = NS_URI_THUMBNAIL + "/getThumbnailUrl";
    /**
     * Template path: POST /thumbnails/abc binds "abc" to the id path variable and reaches the
     * handler that returns the whole list of thumbnail URLs.
     */
    private static final String GET_ALL_THUMBNAILURLS = NS_URI_THUMBNAIL + "/{id}";
    /**
     * Same id template plus a fixed trailing 0 segment, so /thumbnails/abc/0 routes to the
     * single-URL handler while /thumbnails/abc routes to the list handler.
     */
    private static final String GET_THUMBNAILURL_BY_ID = NS_URI_THUMBNAIL + "/{id}/0";
    private static final String IS_PROTECTED_IN_CONTROLLED_VIEW = NS_URI_THUMBNAIL + "/isProtectedInControlledView";

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////// M E M B E R   S E C T I O N //////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private final IThumbnailsService service;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////// C O M P O N E N T   S E C T I O N //////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Autowired
    public ThumbnailsServiceController(final IThumbnailsService thumbnailsService)
    {
        // Set only here through constructor injection; the field is final, so every handler shares
        // this one service for the controller's lifetime.
        service = thumbnailsService;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////// I M P L E M E N T A T I O N   S E C T I O N //////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @RequestMapping(value = GET_THUMBNAILURL, method = RequestMethod.POST)
    public @ResponseBody GetThumbnailUrlResponse handleGetThumbnailUrlRequest(@RequestBody GetThumbnailUrlRequest request)
            throws D2fsException
    {
        // Created before the call so there is always an object to return; if the service throws
        // anything other than D2fsException, this instance goes back with its url never set.
        GetThumbnailUrlResponse response = new GetThumbnailUrlResponse();

        try
        {
            response.setUrl( service.getThumbnailUrl(request.getContext(), request.getId()) );
        } catch (Exception e)
        {
            // Every failure is logged before the type check, so a D2fsException is logged and then
            // rethrown to Spring, while any other exception, runtime ones included, ends at this
            // catch.
            LOG.error("{}", e);
            if(e instanceof D2fsException)
                throw (D2fsException)e;
        }

        return response;
    }

    @RequestMapping(value = GET_THUMBNAILURLS, method = RequestMethod.POST)
    public @ResponseBody GetThumbnailUrlsResponse handleGetThumbnailUrlsRequest(@RequestBody GetThumbnailUrlsRequest request)
            throws D2fsException
    {
        GetThumbnailUrlsResponse response = new GetThumbnailUrlsResponse();

        try
        {
            // Results are appended to the list the response exposes through getUrl rather than
            // assigned; a null list from the service makes addAll throw NullPointerException,
            // which this catch logs and does not rethrow.
            response.getUrl().addAll(service.getThumbnailsUrls(request.getContext(), request.getId()));
        } catch (Exception e)
        {
            LOG.error("{}", e);

            if(e instanceof D2fsException)
                throw (D2fsException)e;
        }

        return response;
    }

    /**
     * Overload of handleGetThumbnailUrlRequest; Spring selects it by the mapped path, not by the
     * Java signature, so the body here must deserialize as a bare Context instead of a
     * GetThumbnailUrlRequest.
     */
    @RequestMapping(value = GET_THUMBNAILURL_BY_ID, method = RequestMethod.POST)
    public @ResponseBody GetThumbnailUrlResponse handleGetThumbnailUrlRequest(@RequestBody Context context,
                                                                              @PathVariable("id") String id)
            throws D2fsException
    {
        GetThumbnailUrlResponse response = new GetThumbnailUrlResponse();

        try
        {
            response.setUrl(service.getThumbnailUrl(context,id));
        } catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }

        return response;
    }

    @RequestMapping(value = GET_ALL_THUMBNAILURLS, method = RequestMethod.POST)
    public @ResponseBody GetThumbnailUrlsResponse handleGetThumbnailUrlsRequest(@RequestBody Context context,
                                                                                @PathVariable("id") String id)
            throws D2fsException
    {
        GetThumbnailUrlsResponse response = new GetThumbnailUrlsResponse();

        try
        {
            // Same delegation as the body-based list endpoint, with the id taken from the URL
            // segment instead of the request object.
            response.getUrl().addAll(service.getThumbnailsUrls(context, id));
        } catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }

        return response;
    }

    @RequestMapping(value = IS_PROTECTED_IN_CONTROLLED_VIEW, method = RequestMethod.POST)
    public @ResponseBody IsProtectedInControlledViewResponse handleIsProtectedInControlledViewRequest(@RequestBody IsProtectedInControlledViewRequest request)
            throws D2fsException
    {
        IsProtectedInControlledViewResponse response = new IsProtectedInControlledViewResponse();

        try
        {
            // Context, id and the request's attributes are forwarded together; whatever the
            // service returns is stored as the response result.
            response.setResult(service.isProtectedInControlledView(request.getContext(),
                                                                   request.getId(),
                                                                   request.getAttributes()));
        } catch (Exception e)
        {
            LOG.error("{}", e);
            
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }

        return response;
    }
}
