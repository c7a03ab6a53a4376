package com.emc.d2fs.services.locate_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.locate_service.
 */
@XmlRegistry
public class ObjectFactory {

    public GetLocationRequest createGetLocationRequest() {
        return new GetLocationRequest();
    }

    public GetLocationResponse createGetLocationResponse() {
        return new GetLocationResponse();
    }

    public GetLocationForBreadCrumbRequest createGetLocationForBreadCrumbRequest() {
        return new GetLocationForBreadCrumbRequest();
    }

    public GetLocationForBreadCrumbResponse createGetLocationForBreadCrumbResponse() {
        return new GetLocationForBreadCrumbResponse();
    }

    public GetLocationByIdRequest createGetLocationByIdRequest() {
        return new GetLocationByIdRequest();
    }

    public GetLocationByIdResponse createGetLocationByIdResponse() {
        return new GetLocationByIdResponse();
    }

    public GetLocationByNameRequest createGetLocationByNameRequest() {
        return new GetLocationByNameRequest();
    }

    public GetLocationByNameResponse createGetLocationByNameResponse() {
        return new GetLocationByNameResponse();
    }

    public GetLocationByDqlRequest createGetLocationByDqlRequest() {
        return new GetLocationByDqlRequest();
    }

    public GetLocationByDqlResponse createGetLocationByDqlResponse() {
        return new GetLocationByDqlResponse();
    }

    public GetLocationByPathRequest createGetLocationByPathRequest() {
        return new GetLocationByPathRequest();
    }

    public GetLocationByPathResponse createGetLocationByPathResponse() {
        return new GetLocationByPathResponse();
    }

    public GetLocationByTypeRequest createGetLocationByTypeRequest() {
        return new GetLocationByTypeRequest();
    }

    public GetLocationByTypeResponse createGetLocationByTypeResponse() {
        return new GetLocationByTypeResponse();
    }
}
