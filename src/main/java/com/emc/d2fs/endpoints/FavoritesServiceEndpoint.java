/*
 * Maps add-to-favorites and remove-from-favorites SOAP requests onto IFavoritesService. Each
 * handler passes the caller's context and id list through unchanged and copies the service's
 * result into a new response. Both handlers share one error rule: every exception is logged, and a
 * D2fsException is rethrown so Spring WS reports it. Any other exception leaves the result unset
 * in the response that is returned.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IFavoritesService;
import com.emc.d2fs.services.favorites_service.AddToFavoritesRequest;
import com.emc.d2fs.services.favorites_service.AddToFavoritesResponse;
import com.emc.d2fs.services.favorites_service.RemoveFromFavoritesRequest;
import com.emc.d2fs.services.favorites_service.RemoveFromFavoritesResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class FavoritesServiceEndpoint extends AbstractEndpoint {

    private static final String NS_URI_FAVORITES = "http://www.emc.com/d2fs/services/favorites_service";

    /**
     * With the namespace above, this local part selects handleAddRequest.
     */
    private static final String ADD_TO_FAVORITES = "addToFavoritesRequest";

    private static final String REMOVE_FROM_FAVORITES = "removeFromFavoritesRequest";

    private final IFavoritesService service;

    @Autowired
    public FavoritesServiceEndpoint(IFavoritesService favoritesService) {
        this.service = favoritesService;
    }

    @PayloadRoot(namespace = NS_URI_FAVORITES, localPart = ADD_TO_FAVORITES)
    @ResponsePayload
    public AddToFavoritesResponse handleAddRequest(@RequestPayload AddToFavoritesRequest request) throws D2fsException {
        AddToFavoritesResponse response = new AddToFavoritesResponse();

        try {
            // The id list goes to the service exactly as the request holds it, including when it
            // is empty.
            response.setResult(service.addToFavorites(request.getContext(), request.getIds()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        // This line is reached on success or after a failure that is not a D2fsException. After
        // such a failure setResult never ran, so the result keeps the response type's default.
        return response;
    }

    @PayloadRoot(namespace = NS_URI_FAVORITES, localPart = REMOVE_FROM_FAVORITES)
    @ResponsePayload
    public RemoveFromFavoritesResponse handleRemoveRequest(@RequestPayload RemoveFromFavoritesRequest request) throws D2fsException {
        RemoveFromFavoritesResponse response = new RemoveFromFavoritesResponse();

        try {
            // Mirrors handleAddRequest; only the service method differs.
            response.setResult(service.removeFromFavorites(request.getContext(), request.getIds()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

}
