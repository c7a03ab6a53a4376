/*
 * Maps seven POST endpoints under /content onto IContentService: plain, faceted, filtered and DQL
 * listings for one id, filter options for the document list, listings across several contexts, and
 * a path-variable form of the plain listing. Every handler creates its response, makes exactly one
 * service call and copies the result in. A D2fsException propagates to the caller, while any other
 * exception is logged and swallowed, returning the response as it stood before the failure.
 * Several handlers share the name handleGetContentRequest; Spring routes them by the mapped path,
 * not the method name.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IContentService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.services.content_service.GetContentRequest;
import com.emc.d2fs.services.content_service.GetContentResponse;
import com.emc.d2fs.services.content_service.GetDQLContentRequest;
import com.emc.d2fs.services.content_service.GetDQLContentResponse;
import com.emc.d2fs.services.content_service.GetDoclistFilterOptionsRequest;
import com.emc.d2fs.services.content_service.GetDoclistFilterOptionsResponse;
import com.emc.d2fs.services.content_service.GetFacetContentRequest;
import com.emc.d2fs.services.content_service.GetFacetContentResponse;
import com.emc.d2fs.services.content_service.GetFilteredContentRequest;
import com.emc.d2fs.services.content_service.GetFilteredContentResponse;
import com.emc.d2fs.services.content_service.GetMultiContentRequest;
import com.emc.d2fs.services.content_service.GetMultiContentResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Content service controller.
 * 
 */
@Controller
public class ContentServiceController extends AbstractController {

    /** The namespace + prefix */
    private static final String NS_URI_CONTENT = "/content";

    /** The namespace + prefix for getting content */
    private static final String GET_CONTENT = NS_URI_CONTENT + "/getContent";

    /** The namespace + prefix for getting doclist filter options */
    private static final String GET_DOCLIST_FILTER_OPTIONS = NS_URI_CONTENT + "/getDoclistFilterOptions";

    /** The namespace + prefix for getting filtered content */
    private static final String GET_FILTERED_CONTENT = NS_URI_CONTENT + "/getFilteredContent";

    /** The namespace + prefix for getting content of several contexts */
    private static final String GET_MULTI_CONTENT = NS_URI_CONTENT + "/getMultiContent";

    /** The namespace + prefix for getting content by id */
    private static final String GET_CONTENT_BY_ID = NS_URI_CONTENT + "/{content_type}/{id}/{view_mode}/{check_children}";

    /** The namespace + prefix for getting facet content */
    private static final String GET_FACET_CONTENT = NS_URI_CONTENT + "/getFacetContent";

    /** The namespace + prefix for getting DQL content */
    private static final String GET_DQL_CONTENT = NS_URI_CONTENT + "/getDQLContent";

    /**
     * Injected once through the constructor and shared by every handler below.
     */
    private final IContentService service;

    @Autowired
    public ContentServiceController(final IContentService contentService) {
        super();
        service = contentService;
    }

    @RequestMapping(value = GET_CONTENT, method = RequestMethod.POST)
    public @ResponseBody
    GetContentResponse handleGetContentRequest(@RequestBody final GetContentRequest req)
            throws D2fsException {
        final GetContentResponse resp = new GetContentResponse();
        try {
            // The request's five fields map positionally onto getContent; the path-variable
            // handler below passes the same arguments in the same order, so both paths reach the
            // same listing.
            resp.setDocItems(service.getContent(req.getContext(), req.getId(), req.getContentTypeName(),
                    req.getViewMode(), req.getCheckChildren()));
        } catch (final Exception ex) {
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

    @RequestMapping(value = GET_FACET_CONTENT, method = RequestMethod.POST)
    public @ResponseBody
    GetFacetContentResponse handleGetFacetContentRequest(@RequestBody final GetFacetContentRequest req)
            throws D2fsException {
        final GetFacetContentResponse resp = new GetFacetContentResponse();
        try {
            // The facet name, value and reset name are forwarded alongside the usual listing
            // fields; nothing is validated here.
            resp.setDocItems(service.getFacetContent(req.getContext(), req.getId(), req.getContentTypeName(),
                    req.getFacetName(), req.getFacetValue(), req.getResetFacetName(), req.getViewMode(),
                    req.getCheckChildren()));
        } catch (final Exception ex) {
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

    @RequestMapping(value = GET_DOCLIST_FILTER_OPTIONS, method = RequestMethod.POST)
    public @ResponseBody
    GetDoclistFilterOptionsResponse handleGetDoclistFilterOptionsRequest(
            @RequestBody final GetDoclistFilterOptionsRequest req) throws D2fsException {
        final GetDoclistFilterOptionsResponse resp = new GetDoclistFilterOptionsResponse();
        try {
            // Only the context drives the options; the service list is read before the response's
            // own list is touched.
            final List<Option> options = service.getDoclistFilterOptions(req.getContext());
            final List<Option> result = resp.getOptions();
            // Copies each option in order into the response's list; a null result from the service
            // throws inside the try, is swallowed as a non-D2fs exception and leaves the options
            // empty.
            for (final Option c : options) {
                result.add(c);
            }
        } catch (final Exception ex) {
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

    @RequestMapping(value = GET_FILTERED_CONTENT, method = RequestMethod.POST)
    public @ResponseBody
    GetFilteredContentResponse handleGetFilteredContentRequest(@RequestBody final GetFilteredContentRequest req)
            throws D2fsException {
        final GetFilteredContentResponse resp = new GetFilteredContentResponse();
        try {
            // Eight arguments go positionally to getFilteredContent; the three filter-related
            // values follow checkChildren, and their order must match the service signature.
            resp.setDocItems(service.getFilteredContent(req.getContext(), req.getId(), req.getContentTypeName(),
                    req.getViewMode(), req.getCheckChildren(), req.getFilter(), req.getFilterPropName(),
                    req.getLocateId()));
        } catch (final Exception ex) {
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

    @RequestMapping(value = GET_DQL_CONTENT, method = RequestMethod.POST)
    public @ResponseBody
    GetDQLContentResponse handleGetDQLContentRequest(@RequestBody final GetDQLContentRequest req)
            throws D2fsException {
        final GetDQLContentResponse resp = new GetDQLContentResponse();
        try {
            // The DQL text comes from the client as-is and is handed to the service with the id
            // and view mode; no checkChildren is passed on this path.
            resp.setDocItems(service.getDQLContent(req.getContext(), req.getId(), req.getDql(), req.getViewMode()));
        } catch (final Exception ex) {
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

    @RequestMapping(value = GET_MULTI_CONTENT, method = RequestMethod.POST)
    public @ResponseBody
    GetMultiContentResponse handleGetContentRequest(@RequestBody final GetMultiContentRequest req)
            throws D2fsException {
        final GetMultiContentResponse resp = new GetMultiContentResponse();
        try {
            // Results for all contexts arrive as one collection and are appended to the response's
            // existing list, so their order is whatever the service returns.
            resp.getDocItems().addAll(
                    service.getMultiContent(req.getContexts(), req.getContentTypeName(), req.getViewMode()));
        } catch (final Exception ex) {
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

    /**
     * Gives the same listing as /content/getContent, but the type, id, view mode and child flag
     * come from the URL and only the Context is in the body; for example,
     * /content/myType/abc/list/true gives contentType myType, id abc, viewMode list and
     * checkChildren true, all as strings.
     */
    @RequestMapping(value = GET_CONTENT_BY_ID, method = RequestMethod.POST)
    public @ResponseBody
    GetContentResponse handleGetContentRequest(@RequestBody final Context context,
            @PathVariable("content_type") final String contentType, @PathVariable("id") final String id,
            @PathVariable("view_mode") final String viewMode, @PathVariable("check_children") final String checkChildren)
            throws D2fsException {
        final GetContentResponse resp = new GetContentResponse();
        try {
            // Path values are passed in getContent's order, which differs from their order in the
            // URL: id comes before contentType.
            resp.setDocItems(service.getContent(context, id, contentType, viewMode, checkChildren));
        } catch (final Exception ex) {
            // Anything but a D2fsException is logged and dropped, so the client still gets a
            // response with no doc items set.
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

}
