/*
 * Exposes a set of JSON-over-HTTP endpoints under the /x3config prefix, each of which unpacks a
 * request body, makes one or two calls on the injected IX3ConfigService and copies the result into
 * a new response object. Every handler follows the same shape: build an empty response, fill it
 * inside a try block, and in the catch log the exception, rethrow it only when it is a
 * D2fsException, and otherwise fall through and return the response as built so far. Apart from
 * the final service reference, the controller holds no state, so handlers may run concurrently and
 * need no particular call order.
 */
package com.emc.d2fs.controllers;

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
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Registered with Spring as a controller; the LOG used in every catch block is inherited from
 * AbstractController, not declared here.
 */
@Controller
public class X3ConfigServiceController extends AbstractController
{
    /**
     * Shared prefix for every mapping below, so each full path is this value plus a suffix, for
     * example "/x3config" + "/getSpace" gives "/x3config/getSpace". Changing it moves all
     * endpoints at once and changes the URLs clients must call.
     */
    private static final String NS_URI_X3CONFIG = "/x3config";
    private static final String GET_DEFAULT_OFFLINE_SKIN = NS_URI_X3CONFIG + "/getDefaultOfflineSkin";
    private static final String GET_AVAIL_SPACES = NS_URI_X3CONFIG + "/getAvailableSpaces";
    private static final String FETCH_SPACE_XML_CONTENT = NS_URI_X3CONFIG + "/fetchSpaceXmlContent";
    private static final String GET_SAVED_SPACES = NS_URI_X3CONFIG + "/getUserLastSpaces";
    private static final String SAVE_SPACES = NS_URI_X3CONFIG + "/saveUserLastSpaces";
    private static final String GET_SKINS = NS_URI_X3CONFIG + "/getAvailableSkins";
    private static final String GET_SKIN = NS_URI_X3CONFIG + "/getSkin";
    private static final String GET_WIDGETS = NS_URI_X3CONFIG + "/getAvailableWidgets";
    private static final String GET_WIDGET_URL = NS_URI_X3CONFIG + "/getWidgetUrl";
    private static final String GET_DOWNLOAD_LOCATIONS = NS_URI_X3CONFIG + "/getDownloadLocations";
    private static final String SET_DOWNLOAD_LOCATIONS = NS_URI_X3CONFIG + "/setDownloadLocations";
    private static final String GET_PORTAL_ROW_HEIGHT = NS_URI_X3CONFIG + "/getPortalRowHeight";
    private static final String SET_PORTAL_ROW_HEIGHT = NS_URI_X3CONFIG + "/setPortalRowHeight";
    private static final String GET_PORTAL_MENU_POSITION = NS_URI_X3CONFIG + "/getPortalMenuPosition";
    private static final String SET_PORTAL_MENU_POSITION = NS_URI_X3CONFIG + "/setPortalMenuPosition";
    private static final String GET_PORTAL_MENU_WIDTH = NS_URI_X3CONFIG + "/getPortalMenuWidth";
    private static final String SET_PORTAL_MENU_WIDTH = NS_URI_X3CONFIG + "/setPortalMenuWidth";
    private static final String GET_QUERY_FORM_ID_FROM_WIDGET = NS_URI_X3CONFIG + "/getQueryFormIdFromWidget";
    private static final String GET_SPACE = NS_URI_X3CONFIG + "/getSpace";

    /**
     * Set once through the constructor and never reassigned, which lets one controller instance
     * serve concurrent requests without extra synchronization.
     */
    private final IX3ConfigService service;

    /**
     * Spring supplies the IX3ConfigService bean through constructor injection; the controller
     * cannot be created without it.
     */
    @Autowired
    public X3ConfigServiceController(final IX3ConfigService x3ConfigService) {
        service = x3ConfigService;
    }

    /**
     * Returns every space the service reports for the caller's context, copied into the response's
     * X3Space list.
     */
    @RequestMapping(value = X3ConfigServiceController.GET_AVAIL_SPACES, method = RequestMethod.POST)
    @ResponseBody
    public GetAvailableSpacesResponse handleGetSpacesRequest(@RequestBody final GetAvailableSpacesRequest request) throws D2fsException {
        // Created before the try so that, if a non-D2fsException is swallowed, the client still
        // receives a response, here with an empty or partly filled list.
        final GetAvailableSpacesResponse response = new GetAvailableSpacesResponse();
        try {
            // addAll needs a non-null collection; if the service returned null, the
            // NullPointerException would be caught, logged and swallowed, and the client would get
            // an empty list rather than an error.
            response.getX3Space().addAll(this.service.getAvailableSpaces(request.getContext()));

        }
        catch (final Exception e) {
            // Logs every failure before deciding whether to propagate it, so swallowed exceptions
            // still leave a trace in the log.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        // Reached both on success and after a swallowed non-D2fs exception, so a normal-looking
        // response does not by itself prove the service call succeeded.
        return response;
    }

    /**
     * Returns the XML content of one space chosen by name; this overload is told apart from the
     * other handleGetSpaceRequest by its parameter type, and Spring routes to each by its mapping
     * path.
     */
    @RequestMapping(value = X3ConfigServiceController.FETCH_SPACE_XML_CONTENT, method = RequestMethod.POST)
    @ResponseBody
    public FetchSpaceXmlContentResponse handleGetSpaceRequest(@RequestBody final FetchSpaceXmlContentRequest request) throws D2fsException {
        final FetchSpaceXmlContentResponse response = new FetchSpaceXmlContentResponse();
        try {
            // A null name or unknown space is handled entirely by the service; whatever it
            // returns, including null, is stored as is.
            response.setSpaceXmlContent(this.service.fetchSpaceXmlContent(request.getContext(), request.getSpaceName()));
        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Reads the list of spaces last saved for the user, despite the handler's name, and serves the
     * getUserLastSpaces path.
     */
    @RequestMapping(value = X3ConfigServiceController.GET_SAVED_SPACES, method = RequestMethod.POST)
    @ResponseBody
    public GetUserLastSpacesResponse handleSaveSpaceRequest(@RequestBody final GetUserLastSpacesRequest request) throws D2fsException {
        final GetUserLastSpacesResponse response = new GetUserLastSpacesResponse();
        try {
            // Unlike the other list handlers, this result is checked for null first, so a user
            // with no saved spaces gets an empty list instead of a logged NullPointerException.
            final List<String> spaces = this.service.getUserLastSpaces(request.getContext());
            if (spaces != null) {
                response.getSpaceXmlContent().addAll(spaces);
            }
        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Mapped to PUT rather than POST, so clients must use PUT here; it stores the caller's space
     * XML content and reports the service's result.
     */
    @RequestMapping(value = X3ConfigServiceController.SAVE_SPACES, method = RequestMethod.PUT)
    @ResponseBody
    public SaveUserLastSpacesResponse handleSaveSpacesRequest(@RequestBody final SaveUserLastSpacesRequest request) throws D2fsException {
        final SaveUserLastSpacesResponse response = new SaveUserLastSpacesResponse();
        try {
            // The request's space content is passed through unchanged; if a non-D2fs exception
            // occurs, the result is never set and keeps the response object's default.
            response.setResult(this.service.saveUserLastSpaces(request.getContext(), request.getSpaceXmlContent()));
        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Lists the available skins for the caller's context, copied into the X3Skin list of the
     * response.
     */
    @RequestMapping(value = X3ConfigServiceController.GET_SKINS, method = RequestMethod.POST)
    @ResponseBody
    public GetAvailableSkinsResponse handleGetSkinsRequest(@RequestBody final GetAvailableSkinsRequest request) throws D2fsException {
        final GetAvailableSkinsResponse response = new GetAvailableSkinsResponse();
        try {
            // As with spaces, a null list from the service would end in a logged
            // NullPointerException and an empty skin list.
            response.getX3Skin().addAll(this.service.getAvailableSkins(request.getContext()));

        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Looks up one skin by the name carried in the request and returns it in the response.
     */
    @RequestMapping(value = X3ConfigServiceController.GET_SKIN, method = RequestMethod.POST)
    @ResponseBody
    public GetSkinResponse handleGetSkinRequest(@RequestBody final GetSkinRequest request) throws D2fsException {
        final GetSkinResponse response = new GetSkinResponse();
        try {
            // Service errors other than D2fsException leave the skin unset in the returned
            // response.
            response.setX3Skin(this.service.getSkin(request.getContext(), request.getSkinName()));
        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Returns the widgets available in the caller's context as the response's X3Widgets list.
     */
    @RequestMapping(value = X3ConfigServiceController.GET_WIDGETS, method = RequestMethod.POST)
    @ResponseBody
    public GetAvailableWidgetsResponse handleGetWidgetsRequest(@RequestBody final GetAvailableWidgetsRequest request) throws D2fsException {
        final GetAvailableWidgetsResponse response = new GetAvailableWidgetsResponse();
        try {
            // The same null-list behaviour as the spaces and skins handlers applies here.
            response.getX3Widgets().addAll(this.service.getAvailableWidgets(request.getContext()));

        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Asks the service to resolve an external widget's URL from the widget id, a second id and a
     * URL, all taken from the request, and returns the resolved string.
     */
    @RequestMapping(value = X3ConfigServiceController.GET_WIDGET_URL, method = RequestMethod.POST)
    @ResponseBody
    public GetWidgetUrlResponse handleGetWidgetUrlRequest(@RequestBody final GetWidgetUrlRequest request) throws D2fsException {
        final GetWidgetUrlResponse response = new GetWidgetUrlResponse();
        try {
            // The four values are passed in this exact order, so swapping request fields here
            // would silently change what the service resolves.
            response.setResolvedUrl(this.service.resolveExternalWidgetUrl(request.getContext(), request.getWidgetId(), request.getId(),
                    request.getUrl()));
        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Reads both download locations, view and checkout, for the machine named in the request.
     */
    @RequestMapping(value = X3ConfigServiceController.GET_DOWNLOAD_LOCATIONS, method = RequestMethod.POST)
    @ResponseBody
    public GetDownloadLocationsResponse handleGetDownloadLocationRequest(@RequestBody final GetDownloadLocationsRequest request) throws D2fsException {
        final GetDownloadLocationsResponse response = new GetDownloadLocationsResponse();
        try {
            // The two locations come from two separate service calls on the same context and
            // machine name; if this first call throws, the second is never made and both fields
            // stay unset.
            response.setLocationView(this.service.getDownloadViewLocationForMachine(request.getContext(), request.getMachineName()));
            // If only this second call fails with a non-D2fs exception, the response still carries
            // the view location but no checkout location.
            response.setLocationCheckout(this.service.getDownloadCheckoutLocationForMachine(request.getContext(), request.getMachineName()));
        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Mapped to PUT; saves whichever download locations are present in the request and reports
     * whether every attempted save succeeded.
     */
    @RequestMapping(value = X3ConfigServiceController.SET_DOWNLOAD_LOCATIONS, method = RequestMethod.PUT)
    @ResponseBody
    public SetDownloadLocationsResponse handleSetDownloadLocationRequest(@RequestBody final SetDownloadLocationsRequest request) throws D2fsException {
        final SetDownloadLocationsResponse response = new SetDownloadLocationsResponse();
        try {
            // Starts at true so that a request with both locations null makes no service call at
            // all and still reports success.
            boolean saveDone = true;
            // The checkout location is saved first, and only when it is present; a null field
            // means "leave unchanged" rather than "clear".
            if (request.getLocationCheckout() != null) {
                saveDone = saveDone
                        && this.service.setDownloadLocationCheckoutForMachine(request.getContext(), request.getMachineName(), request.getLocationCheckout());
            }
            // Because of the && short-circuit, the view save is skipped once an earlier save
            // returned false. For example, with both fields set and the checkout save returning
            // false, saveDone becomes false and setDownloadLocationViewForMachine is never called.
            if (request.getLocationView() != null) {
                saveDone = saveDone
                        && this.service.setDownloadLocationViewForMachine(request.getContext(), request.getMachineName(), request.getLocationView());
            }
            // Only reached when neither save threw; after a swallowed exception the result stays
            // at the response's default.
            response.setResult(saveDone);
        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Returns the portal row height configured for the caller's context.
     */
    @RequestMapping(value = X3ConfigServiceController.GET_PORTAL_ROW_HEIGHT, method = RequestMethod.POST)
    @ResponseBody
    public GetPortalRowHeightResponse handleGetPortalRowHeightRequest(@RequestBody final GetPortalRowHeightRequest request) throws D2fsException {
        final GetPortalRowHeightResponse response = new GetPortalRowHeightResponse();
        try {
            response.setPortalRowHeight(this.service.getPortalRowHeight(request.getContext()));
        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Stores a new portal row height through the service and returns its result; unlike the other
     * setters for download locations and spaces, this one is mapped to POST.
     */
    @RequestMapping(value = X3ConfigServiceController.SET_PORTAL_ROW_HEIGHT, method = RequestMethod.POST)
    @ResponseBody
    public SetPortalRowHeightResponse handleSetPortalRowHeightRequest(@RequestBody final SetPortalRowHeightRequest request) throws D2fsException {
        final SetPortalRowHeightResponse response = new SetPortalRowHeightResponse();
        try {
            // The height value is passed unchecked, so any range rules belong to the service.
            response.setResult(this.service.setPortalRowHeight(request.getContext(), request.getPortalRowHeight()));
        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Returns the portal menu position configured for the caller's context.
     */
    @RequestMapping(value = X3ConfigServiceController.GET_PORTAL_MENU_POSITION, method = RequestMethod.POST)
    @ResponseBody
    public GetPortalMenuPositionResponse handleGetPortalMenuPosRequest(@RequestBody final GetPortalMenuPositionRequest request) throws D2fsException {
        final GetPortalMenuPositionResponse response = new GetPortalMenuPositionResponse();
        try {
            response.setPortalMenuPosition(this.service.getPortalMenuPosition(request.getContext()));
        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Stores the portal menu position sent by the client, mapped to POST, and echoes the service's
     * result.
     */
    @RequestMapping(value = X3ConfigServiceController.SET_PORTAL_MENU_POSITION, method = RequestMethod.POST)
    @ResponseBody
    public SetPortalMenuPositionResponse handleSetPortalMenuPosRequest(@RequestBody final SetPortalMenuPositionRequest request) throws D2fsException {
        final SetPortalMenuPositionResponse response = new SetPortalMenuPositionResponse();
        try {
            response.setResult(this.service.setPortalMenuPosition(request.getContext(), request.getPortalMenuPosition()));
        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Returns the portal menu width configured for the caller's context.
     */
    @RequestMapping(value = X3ConfigServiceController.GET_PORTAL_MENU_WIDTH, method = RequestMethod.POST)
    @ResponseBody
    public GetPortalMenuWidthResponse handleGetPortalMenuWidthRequest(@RequestBody final GetPortalMenuWidthRequest request) throws D2fsException {
        final GetPortalMenuWidthResponse response = new GetPortalMenuWidthResponse();
        try {
            response.setPortalMenuWidth(this.service.getPortalMenuWidth(request.getContext()));
        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Stores the portal menu width sent by the client, mapped to POST, and echoes the service's
     * result; the value reaches the service unvalidated.
     */
    @RequestMapping(value = X3ConfigServiceController.SET_PORTAL_MENU_WIDTH, method = RequestMethod.POST)
    @ResponseBody
    public SetPortalMenuWidthResponse handleSetPortalMenuWidthRequest(@RequestBody final SetPortalMenuWidthRequest request) throws D2fsException {
        final SetPortalMenuWidthResponse response = new SetPortalMenuWidthResponse();
        try {
            response.setResult(this.service.setPortalMenuWidth(request.getContext(), request.getPortalMenuWidth()));
        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Looks up the query form id linked to the widget named in the request and returns it.
     */
    @RequestMapping(value = X3ConfigServiceController.GET_QUERY_FORM_ID_FROM_WIDGET, method = RequestMethod.POST)
    @ResponseBody
    public GetQueryFormIdFromWidgetResponse handleGetQueryFormIdFromWidgetRequest(@RequestBody final GetQueryFormIdFromWidgetRequest request)
            throws D2fsException
    {
        final GetQueryFormIdFromWidgetResponse response = new GetQueryFormIdFromWidgetResponse();
        try {
            response.setQueryFormId(this.service.getQueryFormIdFromWidget(request.getContext(), request.getWidgetName()));
        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @RequestMapping(value = X3ConfigServiceController.GET_DEFAULT_OFFLINE_SKIN, method = RequestMethod.POST)
    @ResponseBody
    public GetDefaultOfflineSkinResponse handleGetDefaultOfflineSkinRequest(@RequestBody final GetDefaultOfflineSkinRequest request)
            throws D2fsException
    {
        final GetDefaultOfflineSkinResponse response = new GetDefaultOfflineSkinResponse();
        try {
            // The only service call here that takes no context, so the result cannot depend on the
            // caller's request.
            response.setSkin(this.service.getDefaultOfflineSkin());
        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Builds a single space from the configuration in the request, with the boolean flag telling
     * the service whether to include a thumbnail.
     */
    @RequestMapping(value = X3ConfigServiceController.GET_SPACE, method = RequestMethod.POST)
    @ResponseBody
    public GetSpaceResponse handleGetSpaceRequest(@RequestBody final GetSpaceRequest request) throws D2fsException {
        final GetSpaceResponse response = new GetSpaceResponse();
        try {
            // A false flag is passed straight through, and whether the thumbnail is then left out
            // is decided only by the service.
            response.setX3Space(this.service.getSpace(request.getContext(), request.getConfig(), request.isGetThumbnail()));
        }
        catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }
}
