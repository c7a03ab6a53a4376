package com.emc.d2fs.services.x3config_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.x3config_service.
 */
@XmlRegistry
public class ObjectFactory {

    public FetchSpaceXmlContentRequest createFetchSpaceXmlContentRequest() {
        return new FetchSpaceXmlContentRequest();
    }

    public FetchSpaceXmlContentResponse createFetchSpaceXmlContentResponse() {
        return new FetchSpaceXmlContentResponse();
    }

    public GetAvailableSkinsRequest createGetAvailableSkinsRequest() {
        return new GetAvailableSkinsRequest();
    }

    public GetAvailableSkinsResponse createGetAvailableSkinsResponse() {
        return new GetAvailableSkinsResponse();
    }

    public GetAvailableSpacesRequest createGetAvailableSpacesRequest() {
        return new GetAvailableSpacesRequest();
    }

    public GetAvailableSpacesResponse createGetAvailableSpacesResponse() {
        return new GetAvailableSpacesResponse();
    }

    public GetAvailableWidgetsRequest createGetAvailableWidgetsRequest() {
        return new GetAvailableWidgetsRequest();
    }

    public GetAvailableWidgetsResponse createGetAvailableWidgetsResponse() {
        return new GetAvailableWidgetsResponse();
    }

    public GetDefaultOfflineSkinRequest createGetDefaultOfflineSkinRequest() {
        return new GetDefaultOfflineSkinRequest();
    }

    public GetDefaultOfflineSkinResponse createGetDefaultOfflineSkinResponse() {
        return new GetDefaultOfflineSkinResponse();
    }

    public GetDownloadLocationsRequest createGetDownloadLocationsRequest() {
        return new GetDownloadLocationsRequest();
    }

    public GetDownloadLocationsResponse createGetDownloadLocationsResponse() {
        return new GetDownloadLocationsResponse();
    }

    public GetIsWidgetInViewRequest createGetIsWidgetInViewRequest() {
        return new GetIsWidgetInViewRequest();
    }

    public GetIsWidgetInViewResponse createGetIsWidgetInViewResponse() {
        return new GetIsWidgetInViewResponse();
    }

    public GetPortalMenuPositionRequest createGetPortalMenuPositionRequest() {
        return new GetPortalMenuPositionRequest();
    }

    public GetPortalMenuPositionResponse createGetPortalMenuPositionResponse() {
        return new GetPortalMenuPositionResponse();
    }

    public GetPortalMenuWidthRequest createGetPortalMenuWidthRequest() {
        return new GetPortalMenuWidthRequest();
    }

    public GetPortalMenuWidthResponse createGetPortalMenuWidthResponse() {
        return new GetPortalMenuWidthResponse();
    }

    public GetPortalRowHeightRequest createGetPortalRowHeightRequest() {
        return new GetPortalRowHeightRequest();
    }

    public GetPortalRowHeightResponse createGetPortalRowHeightResponse() {
        return new GetPortalRowHeightResponse();
    }

    public GetQueryFormIdFromWidgetRequest createGetQueryFormIdFromWidgetRequest() {
        return new GetQueryFormIdFromWidgetRequest();
    }

    public GetQueryFormIdFromWidgetResponse createGetQueryFormIdFromWidgetResponse() {
        return new GetQueryFormIdFromWidgetResponse();
    }

    public GetSkinRequest createGetSkinRequest() {
        return new GetSkinRequest();
    }

    public GetSkinResponse createGetSkinResponse() {
        return new GetSkinResponse();
    }

    public GetSpaceRequest createGetSpaceRequest() {
        return new GetSpaceRequest();
    }

    public GetSpaceResponse createGetSpaceResponse() {
        return new GetSpaceResponse();
    }

    public GetUserLastSpacesRequest createGetUserLastSpacesRequest() {
        return new GetUserLastSpacesRequest();
    }

    public GetUserLastSpacesResponse createGetUserLastSpacesResponse() {
        return new GetUserLastSpacesResponse();
    }

    public GetWidgetUrlRequest createGetWidgetUrlRequest() {
        return new GetWidgetUrlRequest();
    }

    public GetWidgetUrlResponse createGetWidgetUrlResponse() {
        return new GetWidgetUrlResponse();
    }

    public SaveUserLastSpacesRequest createSaveUserLastSpacesRequest() {
        return new SaveUserLastSpacesRequest();
    }

    public SaveUserLastSpacesResponse createSaveUserLastSpacesResponse() {
        return new SaveUserLastSpacesResponse();
    }

    public SetDownloadLocationsRequest createSetDownloadLocationsRequest() {
        return new SetDownloadLocationsRequest();
    }

    public SetDownloadLocationsResponse createSetDownloadLocationsResponse() {
        return new SetDownloadLocationsResponse();
    }

    public SetPortalMenuPositionRequest createSetPortalMenuPositionRequest() {
        return new SetPortalMenuPositionRequest();
    }

    public SetPortalMenuPositionResponse createSetPortalMenuPositionResponse() {
        return new SetPortalMenuPositionResponse();
    }

    public SetPortalMenuWidthRequest createSetPortalMenuWidthRequest() {
        return new SetPortalMenuWidthRequest();
    }

    public SetPortalMenuWidthResponse createSetPortalMenuWidthResponse() {
        return new SetPortalMenuWidthResponse();
    }

    public SetPortalRowHeightRequest createSetPortalRowHeightRequest() {
        return new SetPortalRowHeightRequest();
    }

    public SetPortalRowHeightResponse createSetPortalRowHeightResponse() {
        return new SetPortalRowHeightResponse();
    }
}
