/*
 * Holds the four captured values of one addToFavorites call; run casts them back in slot order,
 * calls addToFavorites_aroundBody0 and boxes its boolean with Conversions.booleanObject so it can
 * return Object.
 */
package com.emc.d2fs.dctm.web.services.favorites;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2FavoritesService$AjcClosure1 extends AroundClosure {
	public D2FavoritesService$AjcClosure1(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return Conversions.booleanObject(D2FavoritesService.addToFavorites_aroundBody0((D2FavoritesService) state[0],
				(Context) state[1], (List) state[2], (JoinPoint) state[3]));
	}
}
