package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IFavoritesService;
import com.emc.d2fs.services.favorites_service.AddToFavoritesRequest;
import com.emc.d2fs.services.favorites_service.AddToFavoritesResponse;
import com.emc.d2fs.services.favorites_service.RemoveFromFavoritesRequest;
import com.emc.d2fs.services.favorites_service.RemoveFromFavoritesResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Provides methods for managing favorites.
 */
@Controller
public class FavoritesServiceController extends AbstractController {
	/** Favorites service namespace */
    private static final String NS_URI_FAVORITES = "/favorites";
    /** Add to favorites service url */
    private static final String ADD_TO_FAVORITES = NS_URI_FAVORITES + "/addToFavorites";
    /** Remove from favorites service url */
    private static final String REMOVE_FROM_FAVORITES = NS_URI_FAVORITES + "/removeFromFavorites";
    /** Favorites service */
    private final IFavoritesService service;

    /**
     * Constructs controller with given services.
     * @param favoritesService favorites service
     */
    @Autowired
    public FavoritesServiceController(IFavoritesService favoritesService) {
    	this.service = favoritesService;
    }
    
    /**
     * Adds objects from given ids to favorites folder.
     * @param request service request
     * @return service response
     * @throws D2fsException
     */
    @RequestMapping(value = ADD_TO_FAVORITES,
            method = RequestMethod.PUT)
    public @ResponseBody AddToFavoritesResponse handleAddRequest(@RequestBody AddToFavoritesRequest request) 
    		throws D2fsException {
    	AddToFavoritesResponse response = new AddToFavoritesResponse();
        try {
            response.setResult(this.service.addToFavorites(request.getContext(), request.getIds())); 
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Removes objects from given ids from favorites folder.
     * @param request service request
     * @return service response
     * @throws D2fsException
     */
    @RequestMapping(value = REMOVE_FROM_FAVORITES,
            method = RequestMethod.DELETE)
    public @ResponseBody RemoveFromFavoritesResponse handleRemoveRequest(@RequestBody RemoveFromFavoritesRequest request) 
    		throws D2fsException {
    	RemoveFromFavoritesResponse response = new RemoveFromFavoritesResponse();
        try {
            response.setResult(this.service.removeFromFavorites(request.getContext(), 
            		request.getIds())); 
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
}
