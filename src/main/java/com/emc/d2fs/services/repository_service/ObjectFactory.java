package com.emc.d2fs.services.repository_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.repository_service.
 */
@XmlRegistry
public class ObjectFactory {

    public GetRepositoryRequest createGetRepositoryRequest() {
        return new GetRepositoryRequest();
    }

    public GetRepositoryResponse createGetRepositoryResponse() {
        return new GetRepositoryResponse();
    }

    public GetAllRepositoriesRequest createGetAllRepositoriesRequest() {
        return new GetAllRepositoriesRequest();
    }

    public GetAllRepositoriesResponse createGetAllRepositoriesResponse() {
        return new GetAllRepositoriesResponse();
    }

    public GetNetworkLocationsRequest createGetNetworkLocationsRequest() {
        return new GetNetworkLocationsRequest();
    }

    public GetNetworkLocationsResponse createGetNetworkLocationsResponse() {
        return new GetNetworkLocationsResponse();
    }

    public CheckLoginRequest createCheckLoginRequest() {
        return new CheckLoginRequest();
    }

    public CheckLoginResponse createCheckLoginResponse() {
        return new CheckLoginResponse();
    }

    public ReleaseRequest createReleaseRequest() {
        return new ReleaseRequest();
    }

    public ReleaseResponse createReleaseResponse() {
        return new ReleaseResponse();
    }

    public GenerateDMTicketRequest createGenerateDMTicketRequest() {
        return new GenerateDMTicketRequest();
    }

    public GenerateDMTicketResponse createGenerateDMTicketResponse() {
        return new GenerateDMTicketResponse();
    }
}
