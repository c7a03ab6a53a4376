/*
 * Subscribes or unsubscribes, through DfSubscriptionEx, each object named in a list of ids. Each
 * public method packs itself, its arguments and a join point into an array, wraps it in a closure
 * and returns what InjectSessionAspect.process returns; running the closure calls the matching
 * static aroundBody method. Join-point static parts are built once at class load.
 */
package com.emc.d2fs.dctm.web.services.favorites;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.objects.DfSubscriptionEx;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IFavoritesService;
import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class D2FavoritesService extends D2fsAbstractService implements IFavoritesService {
	/**
	 * Describes the addToFavorites execution; set in ajc$preClinit and used for each join point
	 * that method creates.
	 */
	private static JoinPoint.StaticPart	ajc$tjp_0;
	private static JoinPoint.StaticPart	ajc$tjp_1;

	static {
		// Runs at class load so both static parts exist before any instance method builds a join
		// point.
		ajc$preClinit();
	}

	@InjectSession
	public boolean addToFavorites(Context context, final List<String> listIds) throws Exception {
		try {
			final Context context1 = context;
			final List list = listIds;
			final JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, context1, list);
			final InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
			// Slot order here must match the casts in D2FavoritesService$AjcClosure1.run: this,
			// context, list, join point.
			final Object[] os = new Object[4];
			os[0] = this;
			os[1] = context1;
			os[2] = list;
			os[3] = point;
			return Conversions.booleanValue(aspect.process(new D2FavoritesService$AjcClosure1(os)
					.linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@InjectSession
	public boolean removeFromFavorites(Context context, final List<String> listIds) throws Exception {
		try {
			final Context context1 = context;
			final List list = listIds;
			final JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, context1, list);
			final InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
			final Object[] os = new Object[4];
			os[0] = this;
			os[1] = context1;
			os[2] = list;
			os[3] = point;
			return Conversions.booleanValue(aspect.process(new D2FavoritesService$AjcClosure3(os)
					.linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final boolean addToFavorites_aroundBody0(D2FavoritesService ajc$this, Context context, List listIds,
			JoinPoint point) {
		try {
			boolean result = true;
			final D2fsContext d2fsContext = (D2fsContext) context;
			// Stores the ids as the "id" list parameter before the loop, which then asks
			// d2fsContext.getObject for each index from 0 to size minus one.
			d2fsContext.getParameterParser().setListParameter("id", listIds);
			for (int i = 0; i < listIds.size(); i++) {
				IDfSysObject sysObject = (IDfSysObject) d2fsContext.getObject(i);
				// Ids whose object comes back null are skipped and the result stays true; with an
				// empty list nothing is subscribed and the method still returns true.
				if (sysObject != null) {
					DfSubscriptionEx.subscribe(sysObject);
				}
			}
			return result;
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Mirrors addToFavorites_aroundBody0 step for step, calling unsubscribe instead of subscribe.
	 */
	static final boolean removeFromFavorites_aroundBody2(D2FavoritesService ajc$this, Context context, List listIds,
			JoinPoint point) {
		try {
			boolean result = true;
			final D2fsContext d2fsContext = (D2fsContext) context;
			d2fsContext.getParameterParser().setListParameter("id", listIds);
			for (int i = 0; i < listIds.size(); i++) {
				IDfSysObject sysObject = (IDfSysObject) d2fsContext.getObject(i);
				if (sysObject != null) {
					DfSubscriptionEx.unsubscribe(sysObject);
				}
			}
			return result;
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	private static void ajc$preClinit() {
		final Factory factory = new Factory("D2FavoritesService.java", D2FavoritesService.class);
		// Builds the signature of the public addToFavorites method, with its parameter types,
		// names, exception and return type, that each join point reports.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "addToFavorites",
						"com.emc.d2fs.dctm.web.services.favorites.D2FavoritesService",
						"com.emc.d2fs.models.context.Context:java.util.List", "context:listIds", "java.lang.Exception",
						"boolean"), 44);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "removeFromFavorites",
						"com.emc.d2fs.dctm.web.services.favorites.D2FavoritesService",
						"com.emc.d2fs.models.context.Context:java.util.List", "context:listIds", "java.lang.Exception",
						"boolean"), 62);
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception escape a method that does not declare it;
		// the RuntimeException return type only lets callers write throw rethrow$(...).
		throw (T) thrown;
	}
}
