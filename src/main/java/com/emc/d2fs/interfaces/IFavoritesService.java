/*
 * Declares adding and removing favorites for a Context, both from a list of string parameters and
 * both returning a boolean.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

import java.util.List;

public interface IFavoritesService extends ID2fsService {

	public boolean addToFavorites(Context context, List<String> extraParameters) throws Exception;
	public boolean removeFromFavorites(Context context, List<String> extraParameters) throws Exception;
}
