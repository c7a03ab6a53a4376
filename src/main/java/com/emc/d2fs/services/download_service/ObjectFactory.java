package com.emc.d2fs.services.download_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.download_service.
 */
@XmlRegistry
public class ObjectFactory {

    public GetDefaultDfsServerInfoRequest createGetDefaultDfsServerInfoRequest() {
        return new GetDefaultDfsServerInfoRequest();
    }

    public GetDefaultDfsServerInfoResponse createGetDefaultDfsServerInfoResponse() {
        return new GetDefaultDfsServerInfoResponse();
    }

    public GetFileInfoRequest createGetFileInfoRequest() {
        return new GetFileInfoRequest();
    }

    public GetFileInfoResponse createGetFileInfoResponse() {
        return new GetFileInfoResponse();
    }

    public GetDownloadUrlsRequest createGetDownloadUrlsRequest() {
        return new GetDownloadUrlsRequest();
    }

    public GetDownloadUrlsResponse createGetDownloadUrlsResponse() {
        return new GetDownloadUrlsResponse();
    }

    public GetUploadUrlsRequest createGetUploadUrlsRequest() {
        return new GetUploadUrlsRequest();
    }

    public GetUploadUrlsResponse createGetUploadUrlsResponse() {
        return new GetUploadUrlsResponse();
    }

    public GetCheckinUrlsRequest createGetCheckinUrlsRequest() {
        return new GetCheckinUrlsRequest();
    }

    public GetCheckinUrlsResponse createGetCheckinUrlsResponse() {
        return new GetCheckinUrlsResponse();
    }

    public GetExtractUrlsRequest createGetExtractUrlsRequest() {
        return new GetExtractUrlsRequest();
    }

    public GetExtractUrlsResponse createGetExtractUrlsResponse() {
        return new GetExtractUrlsResponse();
    }

    public CanPrintControlledViewRequest createCanPrintControlledViewRequest() {
        return new CanPrintControlledViewRequest();
    }

    public CanPrintControlledViewResponse createCanPrintControlledViewResponse() {
        return new CanPrintControlledViewResponse();
    }

    public IsProtectedInControlledViewRequest createIsProtectedInControlledViewRequest() {
        return new IsProtectedInControlledViewRequest();
    }

    public IsProtectedInControlledViewResponse createIsProtectedInControlledViewResponse() {
        return new IsProtectedInControlledViewResponse();
    }
}
