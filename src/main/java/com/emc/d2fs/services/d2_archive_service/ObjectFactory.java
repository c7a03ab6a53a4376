package com.emc.d2fs.services.d2_archive_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.d2_archive_service.
 */
@XmlRegistry
public class ObjectFactory {

    public CreateVersionRequest createCreateVersionRequest() {
        return new CreateVersionRequest();
    }

    public CreateVersionResponse createCreateVersionResponse() {
        return new CreateVersionResponse();
    }

    public ListArchivesRequest createListArchivesRequest() {
        return new ListArchivesRequest();
    }

    public ListArchivesResponse createListArchivesResponse() {
        return new ListArchivesResponse();
    }

    public TestExistsRequest createTestExistsRequest() {
        return new TestExistsRequest();
    }

    public TestExistsResponse createTestExistsResponse() {
        return new TestExistsResponse();
    }
}
