/*
 * Handles Spring Web Services payloads for spaces, skins, widgets, download locations and portal
 * layout settings. Each handler is chosen by the namespace and local name of the incoming payload
 * root. It builds an empty response, passes the request's context and fields to the injected
 * service, and copies the result into the response. Handlers share only the injected service and
 * keep no state between calls, so no call order is needed. Every handler logs any exception,
 * rethrows it only when it is a D2fsException, and otherwise returns the response as it stood when
 * the failure happened.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IX3ConfigService;
import com.emc.d2fs.services.x3config_service.FetchSpaceXmlContentRequest;
import com.emc.d2fs.services.x3config_service.FetchSpaceXmlContentResponse;
import com.emc.d2fs.services.x3config_service.GetAvailableSkinsRequest;
import com.emc.d2fs.services.x3config_service.GetAvailableSkinsResponse;
import com.emc.d2fs.services.x3config_service.GetAvailableSpacesRequest;
import com.emc.d2fs.services.x3config_service.GetAvailableSpacesResponse;
import com.emc.d2fs.services.x3config_service.GetAvailableWidgetsRequest;
import com.emc.d2fs.services.x3config_service.GetAvailableWidgetsResponse;
import com.emc.d2fs.services.x3config_service.GetDefaultOfflineSkinRequest;
import com.emc.d2fs.services.x3config_service.GetDefaultOfflineSkinResponse;
import com.emc.d2fs.services.x3config_service.GetDownloadLocationsRequest;
import com.emc.d2fs.services.x3config_service.GetDownloadLocationsResponse;
import com.emc.d2fs.services.x3config_service.GetIsWidgetInViewRequest;
import com.emc.d2fs.services.x3config_service.GetIsWidgetInViewResponse;
import com.emc.d2fs.services.x3config_service.GetPortalMenuPositionRequest;
import com.emc.d2fs.services.x3config_service.GetPortalMenuPositionResponse;
import com.emc.d2fs.services.x3config_service.GetPortalMenuWidthRequest;
import com.emc.d2fs.services.x3config_service.GetPortalMenuWidthResponse;
import com.emc.d2fs.services.x3config_service.GetPortalRowHeightRequest;
import com.emc.d2fs.services.x3config_service.GetPortalRowHeightResponse;
import com.emc.d2fs.services.x3config_service.GetQueryFormIdFromWidgetRequest;
import com.emc.d2fs.services.x3config_service.GetQueryFormIdFromWidgetResponse;
import com.emc.d2fs.services.x3config_service.GetSkinRequest;
import com.emc.d2fs.services.x3config_service.GetSkinResponse;
import com.emc.d2fs.services.x3config_service.GetSpaceRequest;
import com.emc.d2fs.services.x3config_service.GetSpaceResponse;
import com.emc.d2fs.services.x3config_service.GetUserLastSpacesRequest;
import com.emc.d2fs.services.x3config_service.GetUserLastSpacesResponse;
import com.emc.d2fs.services.x3config_service.GetWidgetUrlRequest;
import com.emc.d2fs.services.x3config_service.GetWidgetUrlResponse;
import com.emc.d2fs.services.x3config_service.SaveUserLastSpacesRequest;
import com.emc.d2fs.services.x3config_service.SaveUserLastSpacesResponse;
import com.emc.d2fs.services.x3config_service.SetDownloadLocationsRequest;
import com.emc.d2fs.services.x3config_service.SetDownloadLocationsResponse;
import com.emc.d2fs.services.x3config_service.SetPortalMenuPositionRequest;
import com.emc.d2fs.services.x3config_service.SetPortalMenuPositionResponse;
import com.emc.d2fs.services.x3config_service.SetPortalMenuWidthRequest;
import com.emc.d2fs.services.x3config_service.SetPortalMenuWidthResponse;
import com.emc.d2fs.services.x3config_service.SetPortalRowHeightRequest;
import com.emc.d2fs.services.x3config_service.SetPortalRowHeightResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class X3ConfigServiceEndpoint extends AbstractEndpoint {
    private static final String NS_URI_X3CONFIG = "http://www.emc.com/d2fs/services/x3config_service";
    /**
     * Local names of the payload root elements. Each one is paired with the namespace above in
     * exactly one handler's mapping, so a value must match the element name that callers send,
     * character for character.
     */
    private static final String GET_DEFAULT_OFFLINE_SKIN = "getDefaultOfflineSkinRequest";
    private static final String GET_AVAIL_SPACES = "getAvailableSpacesRequest";
    private static final String FETCH_SPACE_XML_CONTENT = "fetchSpaceXmlContentRequest";
    private static final String GET_SAVED_SPACES = "getUserLastSpacesRequest";
    private static final String SAVE_SPACES = "saveUserLastSpacesRequest";
    private static final String GET_SKINS = "getAvailableSkinsRequest";
    private static final String GET_SKIN = "getSkinRequest";
    private static final String GET_WIDGETS = "getAvailableWidgetsRequest";
    private static final String GET_WIDGET_URL = "getWidgetUrlRequest";
    private static final String GET_DOWNLOAD_LOCATIONS = "getDownloadLocationsRequest";
    private static final String SET_DOWNLOAD_LOCATIONS = "setDownloadLocationsRequest";
    private static final String GET_PORTAL_ROW_HEIGHT = "getPortalRowHeightRequest";
    private static final String SET_PORTAL_ROW_HEIGHT = "setPortalRowHeightRequest";
    private static final String GET_PORTAL_MENU_POSITION = "getPortalMenuPositionRequest";
    private static final String SET_PORTAL_MENU_POSITION = "setPortalMenuPositionRequest";
    private static final String GET_PORTAL_MENU_WIDTH = "getPortalMenuWidthRequest";
    private static final String SET_PORTAL_MENU_WIDTH = "setPortalMenuWidthRequest";
    private static final String GET_QUERY_FORM_ID_FROM_WIDGET = "getQueryFormIdFromWidgetRequest";
    private static final String GET_SPACE = "getSpaceRequest";
    private static final String GET_WIDGET_IN_VIEW = "getIsWidgetInViewRequest";

    /**
     * The only collaborator, and it does all the real work. The endpoint holds no data of its own,
     * so what a handler returns or throws is whatever this service returns or throws.
     */
    private final IX3ConfigService service;

    /**
     * Spring injects the service through this constructor, so the final field is set once before
     * any payload is handled. LOG is not declared in this class, so it comes from the superclass
     * chain that super() initialises.
     */
    @Autowired
    public X3ConfigServiceEndpoint(IX3ConfigService x3ConfigService) {
        super();
        this.service = x3ConfigService;
    }

    /**
     * Fetch the list of spaces available
     *
     * @param request The request object
     * @return the response object
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_AVAIL_SPACES)
    @ResponsePayload
    public GetAvailableSpacesResponse handleGetSpacesRequest(@RequestPayload GetAvailableSpacesRequest request) throws D2fsException {
        // The response is created before the try block so that it can still be returned, possibly
        // empty, when the service throws an exception that is not a D2fsException.
        GetAvailableSpacesResponse response = new GetAvailableSpacesResponse();
        try {
            // The spaces found for the caller's context are appended to the list that the response
            // holds, rather than assigned as a new list.
            response.getX3Space().addAll(this.service.getAvailableSpaces(request.getContext()));
        } catch (Exception e) {
            // Failure handling is the same in every handler. The exception is logged first, then a
            // D2fsException is rethrown to the framework unchanged. Any other exception stops
            // here, and the caller receives the partly filled or empty response instead of an
            // error.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Fetches the Xml definition of a space
     *
     * @param request The request object
     * @return the reponse object
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = FETCH_SPACE_XML_CONTENT)
    @ResponsePayload
    public FetchSpaceXmlContentResponse handleGetSpaceRequest(@RequestPayload FetchSpaceXmlContentRequest request) throws D2fsException {
        FetchSpaceXmlContentResponse response = new FetchSpaceXmlContentResponse();
        try {
            // Asks for the XML text of the single space named in the request. If the service
            // throws anything other than a D2fsException, the content is never set and the
            // response goes back without it.
            response.setSpaceXmlContent(this.service.fetchSpaceXmlContent(request.getContext(), request.getSpaceName()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;

    }


    /**
     * Calls the get last spaces method of the service
     *
     * @param request The request object
     * @return the response object
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_SAVED_SPACES)
    @ResponsePayload
    public GetUserLastSpacesResponse handleSaveSpaceRequest(@RequestPayload GetUserLastSpacesRequest request) throws D2fsException {
        GetUserLastSpacesResponse response = new GetUserLastSpacesResponse();
        try {

            // Reads the spaces last saved for the request's context. The service may return null,
            // which the check below handles.
            List<String> spaces = this.service.getUserLastSpaces(request.getContext());

            // A null result counts as no saved spaces. The response's list is left untouched
            // instead of calling addAll with null.
            if (spaces != null) {
                response.getSpaceXmlContent().addAll(spaces);
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Calls the save last spaces method
     *
     * @param request the request object
     * @return the response object
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = SAVE_SPACES)
    @ResponsePayload
    public SaveUserLastSpacesResponse handleSaveSpacesRequest(@RequestPayload
                                                              SaveUserLastSpacesRequest request) throws D2fsException {
        SaveUserLastSpacesResponse response = new SaveUserLastSpacesResponse();
        try {
            // The request's space XML content is passed straight to the service, and the boolean
            // the service returns becomes the response result. If the service throws a
            // non-D2fsException, the result is never set.
            response.setResult(this.service.saveUserLastSpaces(request.getContext(), request.getSpaceXmlContent()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Calls the get all skins
     *
     * @param request the request object
     * @return the reponse object
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_SKINS)
    @ResponsePayload
    public GetAvailableSkinsResponse handleGetSkinsRequest(@RequestPayload GetAvailableSkinsRequest request) throws D2fsException {
        GetAvailableSkinsResponse response = new GetAvailableSkinsResponse();
        try {
            // Available skins for the context are appended to the response's skin list, in the
            // same way as the spaces handler fills its list.
            response.getX3Skin().addAll(this.service.getAvailableSkins(request.getContext()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Calls the getSkin method
     *
     * @param request the request
     * @return the response
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_SKIN)
    @ResponsePayload
    public GetSkinResponse handleGetSkinRequest(@RequestPayload GetSkinRequest request) throws D2fsException {
        GetSkinResponse response = new GetSkinResponse();
        try {
            // Looks up one skin by the name given in the request and stores it as the response's
            // single skin.
            response.setX3Skin(this.service.getSkin(request.getContext(), request.getSkinName()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Calls the get all widgets method
     *
     * @param request the request object
     * @return the response object
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_WIDGETS)
    @ResponsePayload
    public GetAvailableWidgetsResponse handleGetWidgetsRequest(@RequestPayload GetAvailableWidgetsRequest request) throws D2fsException {
        GetAvailableWidgetsResponse response = new GetAvailableWidgetsResponse();
        try {
            // Available widgets for the context are appended to the list the response holds.
            response.getX3Widgets().addAll(this.service.getAvailableWidgets(request.getContext()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Call the resolve external widget url method
     *
     * @param request the request object
     * @return the response object
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_WIDGET_URL)
    @ResponsePayload
    public GetWidgetUrlResponse handleGetWidgetUrlRequest(@RequestPayload GetWidgetUrlRequest request) throws D2fsException {
        GetWidgetUrlResponse response = new GetWidgetUrlResponse();
        try {
            // Forwards the widget id, then the id, then the URL from the request. Keep this order
            // if the call changes, because it maps the request fields onto the service's parameter
            // positions. The resolved URL string is returned in the response.
            response.setResolvedUrl(this.service.resolveExternalWidgetUrl(request.getContext(),
                    request.getWidgetId(), request.getId(), request.getUrl()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Call the get download locations method
     *
     * @param request the request object
     * @return the response object
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_DOWNLOAD_LOCATIONS)
    @ResponsePayload
    public GetDownloadLocationsResponse handleGetDownloadLocationRequest(@RequestPayload
                                                                         GetDownloadLocationsRequest request) throws D2fsException {
        GetDownloadLocationsResponse response = new GetDownloadLocationsResponse();
        try {
            // Two separate service calls, both keyed by the same context and machine name, fill
            // the view and checkout locations. The view lookup runs first, so if the checkout
            // lookup throws a non-D2fsException the response still carries the view location but
            // no checkout location.
            response.setLocationView(this.service.getDownloadViewLocationForMachine(request.getContext(),
                    request.getMachineName()));
            response.setLocationCheckout(this.service.getDownloadCheckoutLocationForMachine(request.getContext(),
                    request.getMachineName()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Calls the set download locations method
     *
     * @param request the request object
     * @return the response object
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = SET_DOWNLOAD_LOCATIONS)
    @ResponsePayload
    public SetDownloadLocationsResponse handleSetDownloadLocationRequest(@RequestPayload
                                                                         SetDownloadLocationsRequest request) throws D2fsException {
        SetDownloadLocationsResponse response = new SetDownloadLocationsResponse();
        try {

            // Starts as true so that a request carrying neither location reports success without
            // calling the service at all.
            boolean saveDone = true;

            // A null checkout location means that location is not written. Only the locations
            // actually present in the request reach the service.
            if (request.getLocationCheckout() != null) {
                // Because && short-circuits, a step that has already returned false stops any
                // later write. For example, when the checkout save returns false, the view
                // location is not written even if the request supplies one, and the result is
                // false.
                saveDone = saveDone && this.service.setDownloadLocationCheckoutForMachine(request.getContext(),
                        request.getMachineName(), request.getLocationCheckout());
            }

            // The view location is written second, and only if the checkout step either was not
            // attempted or reported success.
            if (request.getLocationView() != null) {
                saveDone = saveDone && this.service.setDownloadLocationViewForMachine(request.getContext(),
                        request.getMachineName(), request.getLocationView());
            }

            // Set only after both steps finish. If either service call throws, this line is
            // skipped and the result keeps whatever value a new response starts with, even when
            // the checkout location was already saved.
            response.setResult(saveDone);
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Calls the get portal row height method
     *
     * @param request the request object
     * @return the response object
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_PORTAL_ROW_HEIGHT)
    @ResponsePayload
    public GetPortalRowHeightResponse handleGetPortalRowHeightRequest(@RequestPayload
                                                                      GetPortalRowHeightRequest request) throws D2fsException {
        GetPortalRowHeightResponse response = new GetPortalRowHeightResponse();
        try {
            // Returns the stored row height for the context unchanged. No range or unit handling
            // happens in this handler.
            response.setPortalRowHeight(this.service.getPortalRowHeight(request.getContext()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Calls the set portal row height method
     *
     * @param request the request object
     * @return the response object
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = SET_PORTAL_ROW_HEIGHT)
    @ResponsePayload
    public SetPortalRowHeightResponse handleSetPortalRowHeightRequest(@RequestPayload
                                                                      SetPortalRowHeightRequest request) throws D2fsException {
        SetPortalRowHeightResponse response = new SetPortalRowHeightResponse();
        try {
            // The requested height is forwarded without any check here, and the service's boolean
            // becomes the response result.
            response.setResult(this.service.setPortalRowHeight(request.getContext(), request.getPortalRowHeight()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Calls the get portal menu position method
     *
     * @param request the request object
     * @return the response object
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_PORTAL_MENU_POSITION)
    @ResponsePayload
    public GetPortalMenuPositionResponse handleGetPortalMenuPosRequest(@RequestPayload
                                                                       GetPortalMenuPositionRequest request) throws D2fsException {
        GetPortalMenuPositionResponse response = new GetPortalMenuPositionResponse();
        try {
            // Copies the menu position stored for the context into the response.
            response.setPortalMenuPosition(this.service.getPortalMenuPosition(request.getContext()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Calls the set portal menu position method
     *
     * @param request the request object
     * @return the response object
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = SET_PORTAL_MENU_POSITION)
    @ResponsePayload
    public SetPortalMenuPositionResponse handleSetPortalMenuPosRequest(@RequestPayload
                                                                       SetPortalMenuPositionRequest request) throws D2fsException {
        SetPortalMenuPositionResponse response = new SetPortalMenuPositionResponse();
        try {
            // The new menu position from the request is forwarded without any check, and the
            // service's outcome becomes the result.
            response.setResult(this.service.setPortalMenuPosition(request.getContext(), request.getPortalMenuPosition()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Calls the get portal menu width method
     *
     * @param request the request
     * @return the response
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_PORTAL_MENU_WIDTH)
    @ResponsePayload
    public GetPortalMenuWidthResponse handleGetPortalMenuWidthRequest(@RequestPayload
                                                                      GetPortalMenuWidthRequest request) throws D2fsException {
        GetPortalMenuWidthResponse response = new GetPortalMenuWidthResponse();
        try {
            // Copies the menu width stored for the context into the response.
            response.setPortalMenuWidth(this.service.getPortalMenuWidth(request.getContext()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Calls the set portal menu width method
     *
     * @param request the request
     * @return the response
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = SET_PORTAL_MENU_WIDTH)
    @ResponsePayload
    public SetPortalMenuWidthResponse handleSetPortalMenuWidthRequest(@RequestPayload
                                                                      SetPortalMenuWidthRequest request) throws D2fsException {
        SetPortalMenuWidthResponse response = new SetPortalMenuWidthResponse();
        try {
            // The requested width goes to the service without validation here, and the service's
            // boolean is reported back as the result.
            response.setResult(this.service.setPortalMenuWidth(request.getContext(), request.getPortalMenuWidth()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Calls the get query form id from widget method
     *
     * @param request the request
     * @return the response
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_QUERY_FORM_ID_FROM_WIDGET)
    @ResponsePayload
    public GetQueryFormIdFromWidgetResponse handleGetQueryFormIdFromWidgetRequest(@RequestPayload
                                                                                  GetQueryFormIdFromWidgetRequest request) throws D2fsException {
        GetQueryFormIdFromWidgetResponse response = new GetQueryFormIdFromWidgetResponse();
        try {
            // Looks up the query form identifier linked to the widget named in the request, using
            // the request's context.
            response.setQueryFormId(this.service.getQueryFormIdFromWidget(
                    request.getContext(), request.getWidgetName()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Calls the get default offline skin method
     *
     * @param request the request
     * @return the response
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_DEFAULT_OFFLINE_SKIN)
    @ResponsePayload
    public GetDefaultOfflineSkinResponse handleGetQueryFormIdFromWidgetRequestd(@RequestPayload
                                                                                    GetDefaultOfflineSkinRequest request) throws D2fsException {
        GetDefaultOfflineSkinResponse response = new GetDefaultOfflineSkinResponse();
        try {
            // Unlike the other handlers, this one reads no request field, not even the context.
            // The request object exists only so that the payload can be routed to this method.
            response.setSkin(this.service.getDefaultOfflineSkin());
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Calls the get space method
     *
     * @param request the request
     * @return the response
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_SPACE)
    @ResponsePayload
    public GetSpaceResponse handleGetSpaceRequest(@RequestPayload GetSpaceRequest request) throws D2fsException {
        // Shares its name with the XML-fetching handler. Java tells the two apart by parameter
        // type, and the framework routes by the payload mapping, not by the method name.
        GetSpaceResponse response = new GetSpaceResponse();
        try {
            // Forwards the context, the request's config value and its thumbnail flag to the
            // service unchanged, and sets the returned space as the response's single space.
            response.setX3Space(this.service.getSpace(request.getContext(), request.getConfig(), request.isGetThumbnail()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Calls the isWidgetInView method
     *
     * @param request The request object
     * @return The response object
     */
    @PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_WIDGET_IN_VIEW)
    @ResponsePayload
    public GetIsWidgetInViewResponse handleIsWidgetInViewRequest(@RequestPayload
                                                                     GetIsWidgetInViewRequest request) throws D2fsException {
        GetIsWidgetInViewResponse response = new GetIsWidgetInViewResponse();
        try {
            // Space, widget and index are read into locals and then passed in that order, which
            // matches the position of each argument in the service call below.
            String space = request.getSpace();
            String widget = request.getWidget();
            int index = request.getIndex();

            response.setResult(this.service.isWidgetInView(request.getContext(), space, widget, index));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        // The result is present only if isWidgetInView completed. After a non-D2fsException, the
        // response goes back without it.
        return response;
    }
}
