package com.emc.d2fs.services.export_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.export_service.
 */
@XmlRegistry
public class ObjectFactory {

    public GetExportFolderRequest createGetExportFolderRequest() {
        return new GetExportFolderRequest();
    }

    public GetExportFolderResponse createGetExportFolderResponse() {
        return new GetExportFolderResponse();
    }

    public GetExportUrlRequest createGetExportUrlRequest() {
        return new GetExportUrlRequest();
    }

    public GetExportUrlResponse createGetExportUrlResponse() {
        return new GetExportUrlResponse();
    }
}
