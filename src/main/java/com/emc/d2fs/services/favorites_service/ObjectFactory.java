package com.emc.d2fs.services.favorites_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.favorites_service.
 */
@XmlRegistry
public class ObjectFactory {

    public AddToFavoritesRequest createAddToFavoritesRequest() {
        return new AddToFavoritesRequest();
    }

    public AddToFavoritesResponse createAddToFavoritesResponse() {
        return new AddToFavoritesResponse();
    }

    public RemoveFromFavoritesRequest createRemoveFromFavoritesRequest() {
        return new RemoveFromFavoritesRequest();
    }

    public RemoveFromFavoritesResponse createRemoveFromFavoritesResponse() {
        return new RemoveFromFavoritesResponse();
    }
}
