/*
 * Applies configuration to one repository object by starting the core D2 method with the object id
 * and three flags, under a session-injecting aspect. The public applyConfig boxes its arguments
 * into a join point and a state array, then hands both to the aspect inside a closure. The closure
 * calls the static applyConfigBody, which builds the method's argument map and runs it on the
 * context's session. Join point metadata is built once when the class loads. Throwables are
 * rethrown unchanged through sneakyThrow.
 */
package com.emc.d2fs.dctm.web.services.applyconfig;

import com.seldevia.fc.common.DfId;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IApplyConfigService;
import com.emc.d2fs.models.context.Context;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Implementation of a d2fs service based on a d2fs client api interface (IApplyConfigService).
 */
public class D2ApplyConfigService extends D2fsAbstractService implements IApplyConfigService {
	/**
	 * Join point metadata of applyConfig, handed to the session aspect.
	 */
	private static JoinPoint.StaticPart applyConfigPart;

	static {
		// Running this in the static initializer guarantees applyConfigPart is set before any
		// applyConfig call passes it to Factory.makeJP.
		initJoinPoints();
	}

	/**
	 * {@inheritDoc}
	 */
	@InjectSession
	@Override
	public void applyConfig(final Context context, final String objectId, final boolean acl, final boolean autolink,
			final boolean naming) throws D2fsException {
		try {
			// The argument array must be Object[], so the three flags are boxed through
			// Conversions.
			final JoinPoint point = Factory.makeJP(applyConfigPart, this, this, new Object[] { context, objectId,
					Conversions.booleanObject(acl), Conversions.booleanObject(autolink),
					Conversions.booleanObject(naming) });
			// The order of this array (this, context, objectId, acl, autolink, naming, join point)
			// matches applyConfigBody's parameter list.
			final Object[] state = new Object[] { this, context, objectId, Conversions.booleanObject(acl),
					Conversions.booleanObject(autolink), Conversions.booleanObject(naming), point };
			// The aspect injects the session, then runs applyConfigBody through the closure
			InjectSessionAspect.aspectOf().process(new ApplyConfigClosure(state).linkClosureAndJoinPoint(69648));
		} catch (final Throwable t) {
			// sneakyThrow never returns; the throw keyword only satisfies the compiler, and the
			// original throwable reaches the caller unwrapped.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Static, with the service passed in as self, so the closure can call it without an instance
	 * reference of its own.
	 */
	static final void applyConfigBody(final D2ApplyConfigService self, final Context context, final String objectId,
			final boolean acl, final boolean autolink, final boolean naming, final JoinPoint point) {
		try {
			final Map arguments = new HashMap();
			arguments.put("-id", new DfId(objectId));
			// The acl flag is sent under the "-security" key; each boolean is autoboxed into the
			// raw map.
			arguments.put("-security", acl);
			arguments.put("-autolink", autolink);
			arguments.put("-naming", naming);
			try {
				// The cast sits inside the inner try, so a Context that is not a D2fsContext fails
				// as a ClassCastException and is wrapped as D2fsException.
				D2Method.start(((D2fsContext) context).getSession(), D2CoreMethod.class, arguments);
			} catch (final Exception e) {
				throw new D2fsException(e);
			}
		} catch (final Throwable t) {
			// Rethrows D2fsException without this method declaring it.
			throw sneakyThrow(t);
		}
	}

	private static void initJoinPoints() {
		final Factory factory = new Factory("D2ApplyConfigService.java", D2ApplyConfigService.class);
		// "1" is the public modifier bit. The colon-separated parameter types and names must match
		// applyConfig's declared order.
		applyConfigPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "applyConfig",
				"com.emc.d2fs.dctm.web.services.applyconfig.D2ApplyConfigService",
				"com.emc.d2fs.models.context.Context:java.lang.String:boolean:boolean:boolean",
				"context:objectId:acl:autolink:naming", "com.emc.d2fs.exceptions.D2fsException", "void"), 23);
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// Because of erasure the cast to T does nothing at run time, so any Throwable, checked or
		// not, escapes undeclared.
		throw (T) thrown;
	}
}
